package com.ca.endevor.ui.views;

import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.ui.views.providers.ElementViewContentProvider;
import com.ca.endevor.ui.views.providers.ElementViewLabelProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the elements of the selected project as a table, one column per element detail. It
 * follows the project selection through its content provider.
 */
public class ElementView extends ViewPart {

	/**
	 * Column titles in the column order of ElementViewLabelProvider. The first three columns show
	 * only the status, signout and package images.
	 */
	private static final String[] COLUMNS = { "", "", "", "Element", "Source", "Site", "Environment", "Stage name",
			"Stage ID", "Stage", "Stage sequence", "System", "Subsystem", "Type", "Processor group", "Updated",
			"Signed out to", "Version level", "Component level", "Release", "Last action element", "Last action",
			"Return code", "Last action date", "Last action user", "Last action CCID", "Last action comment",
			"Base member", "Base date", "Base statements", "Base level", "Base compressed", "Base user",
			"Base comment", "Delta member", "Last level date", "Last level statements", "Last level user",
			"Last level CCID", "Last level comment", "Last level inserts", "Last level deletes", "Delta format",
			"Component member", "Component date", "Component base statements", "Component base level",
			"Component delta member", "Component last level date", "Component last level statements",
			"Component last level inserts", "Component last level deletes", "Component delta format",
			"Component list monitor", "Component list copied", "Component list location", "Move date",
			"Move user", "Processor flag", "Processor failed", "Last processor date", "Generate date",
			"Generate user", "Generate CCID", "Generate comment", "Failed", "Processor", "Processor return code",
			"Retrieve date", "Retrieve user", "Retrieve CCID", "Retrieve comment", "Source package",
			"Source package executed", "Backed out", "Output package", "Output package executed", "Package",
			"Locked", "From site", "From environment", "From system", "From subsystem", "From element",
			"From type", "From stage", "From action", "From level", "Added from data set or path",
			"Added from member or file", "Retrieved to data set or path", "Retrieved to member or file",
			"User data" };

	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (String title : COLUMNS) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(title);
			column.setWidth(title.isEmpty() ? 24 : 100);
		}
		ElementViewContentProvider contentProvider = new ElementViewContentProvider(this);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new ElementViewLabelProvider());
		// The provider learns its viewer from this call, so it comes before any project event.
		viewer.setInput(ProjectController.getInstance().getSelectedProject());
		// Starts loading the elements of the projects in the background.
		contentProvider.getInitialInput();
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
