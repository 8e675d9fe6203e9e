package com.ca.endevor.ui.views;

import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.ui.views.providers.ElementTreeViewContentProvider;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the elements of the selected project as a tree of system, subsystem, environment, stage
 * and element nodes. It follows the project selection through its content provider.
 */
public class ElementTreeView extends ViewPart {

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ElementTreeViewContentProvider(this));
		viewer.setLabelProvider(new EndevorMapLabelProvider());
		// The provider learns its viewer from this call, so it comes before any project event.
		viewer.setInput(ProjectController.getInstance().getSelectedProject());
		viewer.expandToLevel(4);
		ContextMenus.register(getSite(), viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Shows which project or search the displayed elements come from, with its masks.
	 */
	public void reDrawRequestedElementsDetails(Project p) {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			setContentDescription(p.getSearchInfo().constructInfoBarText());
		}
	}
}
