package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.InventoryRetrieveJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.ui.UIPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Content provider of the repository tree: the input is RepositoryController.fetchRootNode(), with
 * connection, system, subsystem, environment and stage nodes below it. It listens to the
 * controller from construction until dispose.
 */
public class RepositoryViewContentProvider implements ITreeContentProvider, PropertyChangeListener {

	private TreeViewer viewer = null;

	public RepositoryViewContentProvider() {
		RepositoryController.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IEndevorTreeNode) {
			return ((IEndevorTreeNode) parentElement).getChildren().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IEndevorTreeNode) {
			return ((IEndevorTreeNode) element).getParent();
		}
		return null;
	}

	/**
	 * A connection whose inventory is not loaded yet can be expanded, which loads it.
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof RepositoryTreeNode) {
			Connection conn = RepositoryController.getInstance().getConnection(((RepositoryTreeNode) element).getNodeName());
			if (conn != null && conn.isEmpty()) {
				return true;
			}
		}
		return element instanceof IEndevorTreeNode && ((IEndevorTreeNode) element).hasChildren();
	}

	@Override
	public void dispose() {
		RepositoryController.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void inputChanged(Viewer parViewer, Object oldInput, Object newInput) {
		viewer = (TreeViewer) parViewer;
	}

	/**
	 * "processing" starts the indication on the node; the "connection", "inventory" and
	 * "connName" changes redraw the tree. Events may come from any thread.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		if (viewer == null) {
			return;
		}
		if (event.getPropertyName().equals("processing")) {
			RepositoryController.getInstance().startIndicationOnElement(viewer,
					(IProcessIndicationElement) event.getNewValue());
			return;
		}
		Display.getDefault().asyncExec(() -> {
			if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
				viewer.refresh();
			}
		});
	}

	/**
	 * Reloads the inventory and packages of the connection in a background job, showing the
	 * connection as processing meanwhile. A connection without credentials asks for them first.
	 */
	public static void refresh(final String connectionName) {
		final Connection conn = RepositoryController.getInstance().getConnection(connectionName);
		if (conn == null) {
			return;
		}
		Job job = new Job(connectionName) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if (!InventoryRetrieveJob.signOn(conn)) {
					return Status.CANCEL_STATUS;
				}
				RepositoryController controller = RepositoryController.getInstance();
				controller.startIndicationOnRepo(connectionName);
				try {
					controller.getAllRepoData(conn, monitor);
				} catch (Exception e) {
					UIPlugin.logError(e);
				} finally {
					controller.stopIndicationOnRepo(connectionName);
				}
				return Status.OK_STATUS;
			}
		};
		job.setUser(false);
		EndevorPluginJobManager.getInstance().schedule(job);
	}
}
