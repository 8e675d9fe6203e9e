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

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a package action that takes no options (Execute, Commit, Reset, or Approve and Deny with
 * their notes). The package shows that it is processing until it has been read again. The jobs of
 * the actions with options (Cast, Ship) send their request the same way, with their own input.
 */
public class NoParamPackageJob extends Job {

	private String action;
	protected Connection conn;
	protected String packageName;
	private DatasourcePackagesCustomized client;
	private ArrayList<String> notesList;

	/**
	 * @param action the action as the service names it: Execute, Commit, Reset, Approve or Deny
	 */
	public NoParamPackageJob(String action, Connection conn, String packageName, DatasourcePackagesCustomized pk) {
		this(action, conn, packageName, pk, null);
	}

	/**
	 * @param notesList the notes sent with the action, or null
	 */
	public NoParamPackageJob(String action, Connection conn, String packageName, DatasourcePackagesCustomized pk,
			ArrayList<String> notesList) {
		this(action + ' ' + packageName + com.ca.endevor.model.Messages.PackageViewController_in
				+ conn.getConnectionName(), action, conn, packageName, pk, notesList);
	}

	/**
	 * For the jobs of the actions with options, which are named by their caller.
	 */
	protected NoParamPackageJob(String jobName, String action, Connection conn, String packageName,
			DatasourcePackagesCustomized pk, ArrayList<String> notesList) {
		super(jobName);
		this.action = action;
		this.conn = conn;
		this.packageName = packageName;
		this.client = pk;
		this.notesList = notesList;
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
			String resultJSON = null;
			try {
				resultJSON = request(monitor);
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

	/**
	 * The body of the action: the notes, when there are any.
	 */
	protected JSONObject input() {
		JSONObject input = new JSONObject();
		if (notesList != null) {
			input.put("notes", new JSONArray(notesList)); //$NON-NLS-1$
		}
		return input;
	}

	/**
	 * Sends the action with its input.
	 * 
	 * @return the answer, or null when cancelled or no server answered
	 */
	protected String request(IProgressMonitor monitor) throws Exception {
		return client.packagenameAction(packageName, action).putJson(input().toString(), String.class, monitor);
	}
}
