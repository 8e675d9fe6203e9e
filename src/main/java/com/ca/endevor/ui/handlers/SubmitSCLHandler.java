package com.ca.endevor.ui.handlers;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.Messages;
import com.ca.endevor.jobs.SubmitSCLJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Submits the SCL of the selected file, or of the file in the active editor, to the service,
 * which carries out its statements; the projects of the connection are retrieved again after.
 * The connection is the one whose package SCL folder holds the file, else the one of the project
 * of the file's name, else the one of the selected project.
 */
public class SubmitSCLHandler extends AbstractHandler {

	private static final String SUBMIT_TYPE = "scl"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShellChecked(event);
		IFile file = getFile(event);
		if (file == null) {
			return null;
		}
		Connection conn = RepositoryController.getInstance().getConnection(file.getParent().getName());
		if (conn == null) {
			IProject prj = ProjectController.getInstance().getProject(file.getProject().getName());
			prj = prj != null ? prj : ProjectController.getInstance().getSelectedProject();
			conn = prj == null ? null : prj.getConnectionObject();
		}
		if (conn == null) {
			MessageDialog.openError(shell, Messages.SubmitSCLJob_SubmitSCL,
					UIPlugin.bind("SubmitSCL.NoConnection", file.getName())); //$NON-NLS-1$
			return null;
		}
		String scl;
		try (InputStream in = file.getContents(true)) {
			scl = IOUtils.toString(in, Charset.forName(file.getCharset()));
		} catch (Exception e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		final SubmitSCLJob<String> job = new SubmitSCLJob<String>(conn, scl, SUBMIT_TYPE, null, String.class);
		ElementsHandler.run(shell, monitor -> EndevorPluginJobManager.getInstance().scheduleBlocking(job));
		IStatus result = job.getResult();
		if (result != null && result.isOK()) {
			MessageDialog.openInformation(shell, Messages.SubmitSCLJob_SubmitSCL,
					UIPlugin.bind("SubmitSCL.Done", file.getName())); //$NON-NLS-1$
		} else if (result != null && result.getSeverity() != IStatus.CANCEL) {
			String detail = result instanceof EndevorStatus && ((EndevorStatus) result).getActionResponse() != null
					? ((EndevorStatus) result).getActionResponse().getMessagesAsText() : result.getMessage();
			UIPlugin.displayErrorMessage(Messages.SubmitSCLJob_SubmitSCL, null, detail);
		}
		for (IProject prj : ProjectController.getInstance().getProjectList()) {
			if (prj.getConnection().equals(conn.getConnectionName())) {
				ProjectTreeViewContentProvider.refresh(prj, false);
			}
		}
		return null;
	}

	/**
	 * @return the selected file, else the file of the active editor, else null
	 */
	private static IFile getFile(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			IFile file = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IFile.class);
			if (file != null) {
				return file;
			}
		}
		IEditorInput input = HandlerUtil.getActiveEditorInput(event);
		return input == null ? null : input.getAdapter(IFile.class);
	}
}
