/*
 * Deletes one element through the Endevor REST API as a background job and then tidies the local
 * copies of that element. run() issues the delete with the options' signout override, CCID and
 * comment, and parses the JSON reply. Only when the server reports success does it drop the
 * element from the project list and refresh the project tree. If an edit copy exists, it also asks
 * the user on the UI thread whether to delete that copy, and removes the view copy. canceling()
 * sets a flag that run() checks after the request returns.
 */
package com.ca.endevor.jobs.elements;

import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.element.actionopts.DeleteActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public class DeleteElementJob extends Job {

	private Connection conn;
	/**
	 * Supplied by the caller already bound to the element's location. Only the element name is
	 * added per request.
	 */
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;
	private Project prj;
	private Element elem;
	private DeleteActionOptions options;
	private int status = IStatus.INFO;
	/**
	 * A field rather than a local, so the anonymous Runnable can assign it. It starts at 1, the
	 * index of the No button.
	 */
	private int dialogResult = 1;

	public DeleteElementJob(String name,
			Project prj,
			Element e,
			DeleteActionOptions options,
			EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client) {
		super(name);
		this.client = client;
		// Taken from the project, so the connection named in the logs is the project's own
		// connection.
		this.conn = prj.getConnectionObject();
		this.elem = e;
		this.prj = prj;
		this.options = options;
		setPriority(Job.INTERACTIVE);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		ProcessedActionResponse response = null;
		String elementName = elem.getName();
		try {
			
			String resultJSON = ""; //$NON-NLS-N$

			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " +
							Messages.DeleteElementJob_DeleteElement + " " +
					(elementName == null?"":elementName));
			try {
				// Signout override, CCID and comment come from the options. The six nulls leave
				// the remaining delete query parameters unset.
				resultJSON = client
						.element(elementName)
						.deleteAsJson(
								options.getOverrideSignoutAsQuery(),
								options.getCcid(),
								options.getComment(),
								null,null,null,null,null,null,
								String.class,
								monitor);
				// A cancel during the request discards the reply. If the server already deleted
				// the element, the local list and temp files are left unchanged.
				if (status == IStatus.CANCEL) {
					return new Status(status, Messages.DeleteElementJob_ElementDelete,
							Messages.DeleteElementJob_ElementDelete + Messages.Canceled);
				}

				// A null reply is reported as no server, and the response logged with it is still
				// null.
				if (resultJSON == null) {
					EndevorRestManager.logResult(response, conn.getConnectionName(),
									Messages.DeleteElementJob_ElementDelete + " " + elementName,null);
					return new EndevorStatus(status, Messages.DeleteElementJob_ElementDelete,
							UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-N$
				}

				response = new ProcessedActionResponse(resultJSON);

			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				// Any HTTP error ends the job with ERROR, with the server's response when it sent a
				// body and none otherwise.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
					response = new ProcessedActionResponse(resultJSON);
				}
				EndevorRestManager.logResult(response, conn.getConnectionName(),
								Messages.DeleteElementJob_DeleteElement + " " + elementName, e);
				return new EndevorStatus(EndevorStatus.ERROR, Messages.DeleteElementJob_ElementDelete,
						Messages.DeleteElementJob_ElementDelete + Messages.Ended, response);
			}

		} catch (Exception e) {
			// On an unexpected failure the project view is refreshed first, so it reflects the
			// server state. The job then ends with INFO severity and the exception.
			prj.refreshElementsInProjectView();

			EndevorRestManager.logResult(conn.getConnectionName(),
							Messages.DeleteElementJob_DeleteElement + " " + (elementName == null?"":elementName) ,
					e);
			return new Status(IStatus.INFO, Messages.DeleteElementJob_ElementDelete,
					Messages.DeleteElementJob_ElementDelete + Messages.Failed , e);
		}

		// A reply that parses but reports no success skips every local cleanup step. The job still
		// falls through and ends with OK.
		if (response != null && response.isSuccess()) {
			prj.removeElementFromList(elem,true);

			// Edit and view copies are looked up separately. Either lookup may return null when no
			// copy of that kind exists.
			IFile fileResource = TempFileManager.getInstance().getFile(
					TempFileManager.FILE_TYPE_EDIT, elem, prj);
			IFile viewFileResource = TempFileManager.getInstance().getFile(
					TempFileManager.FILE_TYPE_VIEW, elem, prj);

			// The question and both deletions happen only when an edit copy exists, so a lone view
			// copy is never deleted here.
			if (fileResource != null) {
				try {
					// syncExec runs the dialog on the UI thread and blocks this job until the user
					// answers.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
					IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
					IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow().getActivePage();
					MessageDialog dialog = new MessageDialog(
							activePage.getWorkbenchWindow().getShell(),
							Messages.DeleteElementJob_Delete_Title, null,
							Messages.DeleteElementJob_Delete_Dialog_Message,
							MessageDialog.QUESTION, new String[] {
									Messages.DeleteElementJob_Yes,
									Messages.DeleteElementJob_No }, 1);
					dialogResult = dialog.open();
						}
					});
					// Only the edit copy depends on the answer. The view copy below is always
					// deleted.
					if (dialogResult == 0) {
						fileResource.delete(true, null);
						TempFileManager.getInstance().removeFile(
								fileResource, true);
					}
					if (viewFileResource != null) {
						viewFileResource.delete(true, null);
						TempFileManager.getInstance().removeFile(
								viewFileResource, true);
					}
				} catch (CoreException ex) {
					UIPlugin.logError(ex.getMessage(), ex);
				}
			}
			// The project tree refresh runs whether or not an edit copy was found.
			ProjectTreeViewContentProvider.refresh(prj.getName(), false);
		}
		EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.DeleteElementJob_DeleteElement + " " + elementName, null);
		return new EndevorStatus(EndevorStatus.OK, Messages.DeleteElementJob_ElementDelete,
				Messages.DeleteElementJob_ElementDelete + Messages.Ended, response);
	}

	@Override
	protected void canceling() {
		super.canceling();
		status = IStatus.CANCEL;
		UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " +
						Messages.DeleteElementJob_DeleteElement + Messages.HasBeenCancelled);
	}
}
