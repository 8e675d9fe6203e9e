package com.ca.endevor.ui.handlers;

import com.ca.endevor.element.DeleteProjects;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Removes the selected connections: first the projects defined on a connection, then the
 * connection. A connection keeps a project that could not be removed, and so stays too. The
 * handler is enabled while there are connections; UIPlugin asks it again when that changes.
 */
public class RemoveConnectionHandler extends AbstractHandler {

	@Override
	public void setEnabled(Object evaluationContext) {
		setBaseEnabled(!RepositoryController.getInstance().isEmpty());
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShellChecked(event);
		for (Object node : HandlerUtil.getCurrentStructuredSelection(event).toList()) {
			if (!(node instanceof RepositoryTreeNode)) {
				continue;
			}
			String name = ((RepositoryTreeNode) node).getNodeName();
			List<IProject> projects = ProjectController.getInstance().getProjectsByHost(name);
			if (!projects.isEmpty()) {
				try {
					new ProgressMonitorDialog(shell).run(true, false, new DeleteProjects(projects));
				} catch (InvocationTargetException | InterruptedException e) {
					UIPlugin.logError(e);
				}
				if (!ProjectController.getInstance().getProjectsByHost(name).isEmpty()) {
					continue;
				}
			}
			RepositoryController.getInstance().removeConnection(name);
		}
		return null;
	}
}
