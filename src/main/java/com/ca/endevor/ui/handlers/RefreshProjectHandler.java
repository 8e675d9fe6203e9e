package com.ca.endevor.ui.handlers;

import com.ca.endevor.model.Project;
import com.ca.endevor.ui.views.ProjectView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Retrieves the elements of the selected projects again, their types too; the project tree shows
 * the processing animation meanwhile.
 */
public class RefreshProjectHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		for (Project project : ProjectView.selectedProjects(HandlerUtil.getCurrentSelection(event))) {
			ProjectTreeViewContentProvider.refresh(project, true);
		}
		return null;
	}
}
