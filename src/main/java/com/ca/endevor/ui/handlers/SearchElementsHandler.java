/*
 * Runs an element search from the first selected node. A project of the project view supplies its
 * connection, location and location filter; without one, a repository tree node supplies the
 * connection and the location along its path. A dialog asks for element and type masks. Then a new
 * search project is built from them, recorded in the search history and made the active search
 * project, and its elements are retrieved after the element view is shown. Without a connection,
 * or on cancel, nothing changes.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.model.BaseProject;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.ProjectSearchInfo;
import com.ca.endevor.model.SearchHistory;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.SearchElementsDialog;
import com.ca.endevor.ui.views.ProjectView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Searches elements by element and type mask: inside the selected project (at its location, with
 * its location filter), or in the repository at the selected location (there only). The results
 * make the search project, which the element views show with its search info; the search is
 * recorded in the search history.
 */
public class SearchElementsHandler extends AbstractHandler {

	/**
	 * The mask used for any location part that the selection leaves unset.
	 */
	private static final String ALL = "*"; //$NON-NLS-1$
	private static final String ELEMENT_VIEW = "com.ca.endevor.ElementView"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// Only the first selected node counts. A selection that is not structured leaves node
		// null.
		Object node = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement()
				: null;
		Project original = ProjectView.projectOf(node);
		// A selected project takes precedence and gives its own connection. Only without a project
		// is the connection looked up along the node's tree path.
		Connection conn = original == null ? RepositorySelection.connectionOf(node) : original.getConnectionObject();
		if (conn == null) {
			return null;
		}
		LocationDescriptor location = RepositorySelection.locationOf(node);
		String where = original != null ? original.getName()
				: conn.getConnectionName() + " " + nameOf(location.getEnvironment()) + "/" //$NON-NLS-1$ //$NON-NLS-2$
						+ nameOf(location.getStage()) + "/" + nameOf(location.getSystem()) + "/" //$NON-NLS-1$ //$NON-NLS-2$
						+ nameOf(location.getSubsystem());
		SearchElementsDialog dialog = new SearchElementsDialog(HandlerUtil.getActiveShell(event),
				UIPlugin.bind("SearchElementsDialog.where", where)); //$NON-NLS-1$
		if (dialog.open() != Window.OK) {
			return null;
		}

		Project search = new Project();
		search.setName(BaseProject.SEARCH_PROJECT);
		search.setCCID(BaseProject.SEARCH_PROJECT_CCID);
		search.setConnection(conn.getConnectionName());
		search.setElement(dialog.getElementMask());
		search.setType(dialog.getTypeMask());
		// The search info is fetched here and updated in place below, so it must belong to this
		// same search project.
		ProjectSearchInfo info = search.getSearchInfo();
		if (original != null) {
			// The project's own location and filter are copied, so the search stays inside the
			// project. Stage is the last argument here.
			search.setSearchLocation(original.getEnvironmentName(), original.getSystemName(),
					original.getSubsystemName(), original.getStageNum());
			search.setProjctLocnFilter(original.getProjctLocnFilter());
			search.setOriginalSearchProjectName(original.getName());
			info.updateSearchProjectElement(true);
			// The element mask is passed as a one-item list.
			info.findProjectViewElementsList(Collections.singletonList(dialog.getElementMask()));
			info.updateElementListAsString(dialog.getElementMask());
		} else {
			// Unset parts become *, so the search spans every value of that part. The location
			// filter is set to the string true.
			search.setSearchLocation(nameOf(location.getEnvironment()), nameOf(location.getSystem()),
					nameOf(location.getSubsystem()), nameOf(location.getStage()));
			search.setProjctLocnFilter(Boolean.TRUE.toString());
			info.updateSearchProject(true);
		}
		// The search is recorded and made active before the view opens. The refresh comes last, so
		// the results load into the shown view.
		SearchHistory.addProject(search);
		ProjectController.getInstance().setSearchProjectActive(search);
		try {
			HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().showView(ELEMENT_VIEW);
		} catch (PartInitException e) {
			// A view that fails to open is only logged, and the refresh still runs.
			UIPlugin.logError(e);
		}
		ProjectTreeViewContentProvider.refresh(search, false);
		return null;
	}

	private static String nameOf(EndevorModelEntity entity) {
		// A null part maps to *, else the entity's name is used.
		return entity == null ? ALL : entity.getName();
	}
}
