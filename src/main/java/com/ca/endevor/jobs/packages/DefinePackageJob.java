/*
 * Sends a package definition to the service as a multipart form in a background job, creating the
 * package with POST or changing it with PUT, and then brings the package view up to date. Callers
 * build the job, call setOptions with the form and the mode, and only then schedule it, since run
 * reads those fields. For an update of a package already listed, the entry is marked for refresh
 * while the request runs. Every way out of run, failed or not, passes the result back to the view
 * controller.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.jobs.Messages;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.EndevorServiceRestCustomized.DatasourcePackagesCustomized;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * Defines a new package (POST) or updates one (PUT) with the fields of a multipart form. After a
 * definition the package list is read again, after an update the package.
 */
public class DefinePackageJob extends Job {

	private Connection conn;
	private String packageName;
	private DatasourcePackagesCustomized client;
	private FormDataMultiPart formDataMultiPart;
	private boolean doCreate;
	private boolean deleteLocalSCL;

	public DefinePackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk) {
		super(jobName);
		this.conn = conn;
		this.packageName = packageName;
		this.client = pk;
		setPriority(Job.SHORT);
	}

	/**
	 * Sets the form and what to do; call it before the job is scheduled.
	 * 
	 * @param doCreate true to define a new package, false to update one
	 * @param deleteLocalSCL whether the local SCL file of the package is deleted once the service
	 *            has the package
	 */
	public void setOptions(FormDataMultiPart formDataMultiPart, boolean doCreate, boolean deleteLocalSCL) {
		this.formDataMultiPart = formDataMultiPart;
		this.doCreate = doCreate;
		this.deleteLocalSCL = deleteLocalSCL;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewController pvc = PackageViewController.getInstance();
		// Creation leaves pve null because a new package has no list entry yet; an update looks up
		// the current entry, which may also be missing.
		PackageViewElement pve = doCreate ? null : conn.getPackageList().getElement(packageName);
		if (pve != null) {
			// Marks the listed entry while the request runs; each failure path below hands pve
			// back through syncWithUI with DEF_REFRESH.
			pvc.setRefreshForExecutingPkgs(pve);
		}
		// Chosen up front for the success path: a new package needs the whole list read again, an
		// update only the one package.
		int refreshType = doCreate ? PackageViewController.PKG_LIST_REFRESH : PackageViewController.PKG_REFRESH;
		ProcessedActionResponse response = null;
		String jobAction = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + jobAction); //$NON-NLS-1$
			String resultJSON = null;
			try {
				if (doCreate) {
					// The client may return null instead of throwing; that case is handled below
					// as no server answering.
					resultJSON = client.packagename(packageName).postMultipartFormDataAsJson(formDataMultiPart,
							String.class, monitor);
				} else {
					resultJSON = client.packagename(packageName).putMultipartFormDataAsJson(formDataMultiPart,
							String.class, monitor);
				}
			} catch (WebApplicationException e) {
				// An HTTP error carries the service's JSON messages in its body when it has one;
				// without a body resultJSON stays null and the response is built from null.
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, e);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction,
						jobAction + Messages.Failed + '\n' + response.getMessagesAsText(), response);
			}

			// response is still null here, so the log gets no parsed answer.
			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}
			response = new ProcessedActionResponse(resultJSON);
			// The local SCL is deleted only after the service accepted the form and its answer was
			// parsed, so a failed definition keeps the file.
			if (deleteLocalSCL) {
				conn.getPackageList().deleteLocalSCL(packageName);
			}
		} catch (Exception e) {
			// Any other failure, including one while reading the error body or parsing the answer,
			// ends here with the exception as the status cause.
			EndevorRestManager.logResult(conn.getConnectionName(), jobAction, e);
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
			return new EndevorStatus(IStatus.ERROR, jobAction, jobAction + Messages.Failed, e);
		}
		EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
		// An update of a package that was not listed has no element to sync, so the package is
		// read again by name; creation and listed updates go through syncWithUI with the refresh
		// type chosen above.
		if (pve == null && !doCreate) {
			pvc.refreshPackage(packageName, conn);
		} else {
			pvc.syncWithUI(refreshType, response, conn, pve);
		}
		return new EndevorStatus(IStatus.OK, jobAction, jobAction + Messages.Ended, response);
	}
}
