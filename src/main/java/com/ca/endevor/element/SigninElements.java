/*
 * Runs as a progress operation. The options dialog is shown once on the UI thread, and then each
 * Element in the list is taken in order. For each one, its project's CCID and comment are copied
 * into the shared options, the override question is settled on the UI thread, and signin sends a
 * JSON PUT through the REST client for the element's location. The status field carries every
 * dialog result back from the UI thread. The override-for-all choice is carried from one element
 * to the next.
 */
package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.ActionOption;
import com.ca.endevor.element.actionopts.SignIOActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.SigninActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Signs the elements in with the options the user gives once for all of them. An element signed
 * out to another user is signed in only when the user overrides its signout.
 */
public class SigninElements implements IRunnableWithProgress {

	private List<EndevorModelEntity> elementList;
	/**
	 * Holds the result of the last dialog opened through syncExec. It starts as CANCEL, so a
	 * dialog that never sets it reads as cancelled.
	 */
	private int status = Window.CANCEL;

	public SigninElements(List<EndevorModelEntity> elementList) {
		this.elementList = elementList;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final SignIOActionOptions options = new SignIOActionOptions();
		final boolean multipleElements = elementList.size() > 1;
		Display.getDefault().syncExec(() -> status = new SigninActionOptionsDialog(Display.getDefault().getActiveShell(),
				options).open());
		if (status != Window.OK) {
			return;
		}
		monitor.beginTask(Messages.SigninElements_SigningInElements, elementList.size());
		// Starts as NONE and then takes whatever the override dialog stored, so an apply-to-all
		// answer is reused for the following elements.
		ActionOption.OveSignType oveSignToAll = ActionOption.OveSignType.NONE;
		Project prj = null;
		for (EndevorModelEntity entity : elementList) {
			// A cancelled monitor makes the loop skip every remaining entry rather than break out
			// of it. Skipped entries are not counted as worked.
			if (monitor.isCanceled() || !(entity instanceof Element)) {
				continue;
			}
			final Element ele = (Element) entity;
			prj = ele.getProject();
			// One options object serves all elements, so the per-element values and the override
			// flag are reset on each pass.
			options.setCcid(prj.getCCID());
			options.setComment(prj.getDescription());
			options.setOverrideSignout(false);
			options.setOverrideSignoutForAll(oveSignToAll);
			Display.getDefault().syncExec(
					() -> status = UIPlugin.getDefault().determineOverride(ele, multipleElements, options, true));
			// Any result other than OK from determineOverride stops the whole loop.
			if (status != Window.OK) {
				break;
			}
			oveSignToAll = options.getOverrideSignoutForAll();
			String failure = signin(ele, options, monitor);
			if (failure != null) {
				// A single element only shows the error. With several, the user may go on or
				// cancel the rest.
				if (!multipleElements) {
					UIPlugin.displayErrorMessage(Messages.SigninElements_SigningInElements, ele.getFullName(), failure);
				} else if (UIPlugin.displayErrorMessageWithContinue(Messages.SigninElements_SigningInElements,
						ele.getFullName(), failure) == IDialogConstants.CANCEL_ID) {
					break;
				}
			}
			monitor.worked(1);
		}
		// prj is the project of the last element handled, so only that project's tree is
		// refreshed.
		if (prj != null) {
			ProjectTreeViewContentProvider.refresh(prj, false);
		}
	}

	/**
	 * Sends the sign-in of one element at its own location.
	 * 
	 * @return null when it was signed in, else the reason it was not
	 */
	private String signin(Element ele, SignIOActionOptions options, IProgressMonitor monitor) {
		Connection conn = ele.getProject().getConnectionObject();
		String action = Messages.SigninElements_SigningInElements + " " + ele.getName(); //$NON-NLS-1$
		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$
		EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client = EndevorRestManager
				.getInstance().eleAPIResource(conn, ele.getEnvironment().getName(),
						ele.getStage().getSequenceNumberAsString(), ele.getSystem().getName(),
						ele.getSubsystem().getName(), ele.getTypeName());
		try {
			// A null client and a null result are both reported as no server.
			String resultJSON = client == null ? null
					: client.element(ele.getName()).putJson(options.getJSON(), String.class, monitor);
			if (resultJSON == null) {
				return UIPlugin.bind("PackageViewController.NoServer"); //$NON-NLS-1$
			}
			// The response is parsed only to log it. Any success body counts as signed in.
			EndevorRestManager.logResult(new ProcessedActionResponse(resultJSON), conn.getConnectionName(), action, null);
			return null;
		} catch (WebApplicationException e) {
			Response errorResponse = e.getResponse();
			// An error response without a body gives the exception's message. Otherwise the
			// service's messages are logged and returned, and a body that cannot be parsed gives
			// the parse error's message.
			if (!errorResponse.hasEntity()) {
				return e.getMessage();
			}
			try {
				ProcessedActionResponse response = new ProcessedActionResponse(errorResponse.readEntity(String.class));
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				return response.getMessagesAsText();
			} catch (Exception ex) {
				return ex.getMessage();
			}
		} catch (Exception e) {
			// Any other failure is logged with the action, and its message is returned.
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			return e.getMessage();
		}
	}
}
