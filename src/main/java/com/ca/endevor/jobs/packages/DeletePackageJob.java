/*
 * Deletes one package on the service in a background job and, on success, drops it from the
 * connection's package list and redraws the whole package view. The entry is looked up before the
 * request so that an HTTP error can be reported against it. The package list changes only after
 * the service's answer has been parsed.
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

/**
 * Deletes a package, then removes it and its local SCL file from the connection's package list.
 */
public class DeletePackageJob extends Job {

	private Connection conn;
	private String packageName;
	private DatasourcePackagesCustomized client;

	public DeletePackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk) {
		super(jobName);
		this.conn = conn;
		this.packageName = packageName;
		this.client = pk;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewController pvc = PackageViewController.getInstance();
		// Looked up before the request, because after a successful delete the list no longer holds
		// it; may be null when the package is not listed.
		PackageViewElement pve = conn.getPackageList().getElement(packageName);
		ProcessedActionResponse response = null;
		String jobAction = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + jobAction); //$NON-NLS-1$
			String resultJSON = null;
			try {
				resultJSON = client.packagename(packageName).deleteAsJson(String.class, monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, e);
				// Only this failure path tells the view controller; the null and exception paths
				// below just return an error status.
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction,
						jobAction + Messages.Failed + '\n' + response.getMessagesAsText(), response);
			}

			// No answer: logged with a null response and reported with the NoServer message,
			// leaving the list unchanged.
			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
				return new EndevorStatus(IStatus.ERROR, jobAction, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}
			response = new ProcessedActionResponse(resultJSON);
			// Runs only after the answer was parsed, so an answer that cannot be parsed leaves the
			// package listed and reaches the catch below.
			conn.getPackageList().deletePackage(packageName);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), jobAction, e);
			return new EndevorStatus(IStatus.ERROR, jobAction, jobAction + Messages.Failed, e);
		}
		EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
		// With the entry gone, the whole view is refreshed and no element is passed.
		pvc.syncWithUI(PackageViewController.PKG_VIEW_REFRESH, response, conn, null);
		return new EndevorStatus(IStatus.OK, jobAction, jobAction + Messages.Ended, response);
	}
}
