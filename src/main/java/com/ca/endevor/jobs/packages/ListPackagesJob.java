/*
 * Reads the packages that the connection's filter selects and replaces the connection's package
 * list with them. The query is built and sent by the view controller's processPackageFilter. Each
 * returned package becomes a new element that inherits eligibility from the entry of the same id
 * in the old list. The failure severity is fixed in the constructor from the quiet flag.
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
import com.ca.endevor.service.beans.PackageJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Reads the packages that pass the connection's package filter into its package list and
 * redraws the package view.
 */
public class ListPackagesJob extends Job {

	private Connection conn;
	private DatasourcePackagesCustomized client;

	/**
	 * Severity for failures: INFO when quiet, ERROR otherwise.
	 */
	private int status = IStatus.INFO;

	public ListPackagesJob(String jobName, Connection conn, DatasourcePackagesCustomized pk, boolean isQuiet) {
		super(jobName);
		this.conn = conn;
		this.client = pk;
		// Overrides the field initializer; only failures use this severity, while success is
		// reported as OK.
		this.status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		setPriority(Job.SHORT);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewController pvc = PackageViewController.getInstance();
		ProcessedActionResponse response = null;
		String action = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$
			String resultJSON = null;
			try {
				// The controller builds the query from the connection's package filter and returns
				// the raw JSON answer.
				resultJSON = pvc.processPackageFilter(conn, null, client, monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				// a package name filter that matches no package
				if (errorResponse.getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
					// On 404 the list is emptied and the view redrawn, so packages from the last
					// read disappear; other HTTP errors leave the old list in place.
					conn.getPackageList().setPackages(new ArrayList<PackageViewElement>());
					pvc.refreshPackageView();
				}
				return new EndevorStatus(status, action, action + Messages.Failed + '\n' + response.getMessagesAsText(),
						response);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				// No answer leaves the previous list shown.
				return new EndevorStatus(status, action, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			ArrayList<PackageViewElement> packages = new ArrayList<PackageViewElement>();
			for (PackageJsonBean bean : response.getProcessedData(PackageJsonBean.class)) {
				PackageViewElement pve = new PackageViewElement(bean);
				// Looks up the old entry by the new package's id before setPackages replaces the
				// list; for a package not listed before, getElement's result is passed to
				// keepEligibility as is.
				pve.keepEligibility(conn.getPackageList().getElement(bean.getPkgId()), conn.getUserName());
				packages.add(pve);
			}
			// The whole list is swapped at once, so packages no longer selected drop out.
			conn.getPackageList().setPackages(packages);
			EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
			pvc.refreshPackageView();
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			// A failure while building the new list leaves the old list in place, since
			// setPackages has not run yet.
			return new EndevorStatus(status, action, action + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, action, action + Messages.Ended, response);
	}
}
