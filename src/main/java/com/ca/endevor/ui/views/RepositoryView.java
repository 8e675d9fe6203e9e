package com.ca.endevor.ui.views;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.InventoryRetrieveJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the connections with their inventory: systems, subsystems, environments and stages. The
 * inventory of a connection is loaded when the connection is first expanded. The view is the
 * selection provider of its site, and its context menu is open to contributions under the view id.
 */
public class RepositoryView extends ViewPart {

	public static final String ID = "com.ca.endevor.RepositoryView"; //$NON-NLS-1$

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new RepositoryViewContentProvider());
		viewer.setLabelProvider(new RepositoryLabelProvider());
		viewer.setInput(RepositoryController.getInstance().fetchRootNode());
		viewer.addTreeListener(new ITreeViewerListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				if (event.getElement() instanceof RepositoryTreeNode) {
					loadInventory((RepositoryTreeNode) event.getElement());
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});

		ContextMenus.register(getSite(), viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Loads the inventory of a connection that has none, then shows the node expanded, or again
	 * expandable when nothing was loaded.
	 */
	private void loadInventory(final RepositoryTreeNode node) {
		final Connection conn = RepositoryController.getInstance().getConnection(node.getNodeName());
		if (conn == null || !conn.isEmpty()) {
			return;
		}
		InventoryRetrieveJob job = new InventoryRetrieveJob(conn);
		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				Display.getDefault().asyncExec(() -> {
					if (!viewer.getControl().isDisposed()) {
						viewer.refresh(node);
						viewer.setExpandedState(node, !conn.isEmpty());
					}
				});
			}
		});
		EndevorPluginJobManager.getInstance().schedule(job);
	}

	/**
	 * Adds the connection nodes, animated while their inventory loads, to the map labels.
	 */
	private static final class RepositoryLabelProvider extends EndevorMapLabelProvider {

		@Override
		public Image getImage(Object element) {
			if (element instanceof RepositoryTreeNode) {
				RepositoryController controller = RepositoryController.getInstance();
				Resource frame = controller.getCurrentResource();
				if (controller.isElementProcessing((RepositoryTreeNode) element) && frame instanceof Image) {
					return (Image) frame;
				}
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			}
			return super.getImage(element);
		}
	}
}
