/*
 * Deletes the projects selected in the project view by running one delete operation under a
 * progress dialog on the active shell.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.element.DeleteProjects;
import com.ca.endevor.model.IProject;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ProjectView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Removes the selected projects with their workspace projects, unless files of theirs are open
 * in an editor.
 */
public class RemoveProjectHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		// The selected projects are copied into a new list typed as IProject, which is the list
		// type the delete operation is built with.
		DeleteProjects delete = new DeleteProjects(
				new ArrayList<IProject>(ProjectView.selectedProjects(HandlerUtil.getCurrentSelection(event))));
		try {
			// The operation runs forked and cannot be canceled. A failure or interruption is only
			// logged, and the handler returns normally.
			new ProgressMonitorDialog(HandlerUtil.getActiveShell(event)).run(true, false, delete);
		} catch (InvocationTargetException | InterruptedException e) {
			UIPlugin.logError(e);
		}
		return null;
	}
}
