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
import org.json.JSONObject;

/**
 * Ships an executed package to a destination. The package shows that it is processing until it
 * has been read again.
 */
public class ShipPackageJob extends Job {

	private static final String SHIP_ACTION = "Ship"; //$NON-NLS-1$

	private Connection conn;
	private String packageName;
	private DatasourcePackagesCustomized client;
	private String destination;
	private String option;
	private String prefix;

	public ShipPackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk) {
		super(jobName);
		this.conn = conn;
		this.packageName = packageName;
		this.client = pk;
	}

	/**
	 * Sets the shipment options; call it before the job is scheduled.
	 */
	public void setOptions(String destination, String option, String prefix) {
		this.destination = destination;
		this.option = option;
		this.prefix = prefix;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewController pvc = PackageViewController.getInstance();
		PackageViewElement pve = conn.getPackageList().getElement(packageName);
		if (pve != null) {
			pvc.setRefreshForExecutingPkgs(pve);
		}
		ProcessedActionResponse response = null;
		String jobAction = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + jobAction); //$NON-NLS-1$
			JSONObject input = new JSONObject();
			input.put("destination", destination); //$NON-NLS-1$
			input.put("option", option); //$NON-NLS-1$
			input.put("prefix", prefix); //$NON-NLS-1$
			String resultJSON = null;
			try {
				resultJSON = client.packagenameAction(packageName, SHIP_ACTION).putJson(input.toString(), String.class,
						monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, e);
				pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction,
						jobAction + Messages.Failed + '\n' + response.getMessagesAsText(), response);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}
			response = new ProcessedActionResponse(resultJSON);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), jobAction, e);
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
			return new EndevorStatus(IStatus.ERROR, jobAction, jobAction + Messages.Failed, e);
		}
		EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
		pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
		return new EndevorStatus(IStatus.OK, jobAction, jobAction + Messages.Ended, response);
	}
}
