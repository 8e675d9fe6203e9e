/*
 * Asks the service for the packages in approval for one approver and records on the connection's
 * package list which of them still wait for that approver. hasApproved filters the answer by
 * comparing the approver id, ignoring case, with each package's approvedBy names. The packages
 * left are handed to updatePackageApproverStatus before the view is redrawn. Failures are reported
 * with INFO severity, not ERROR, and leave the list's approval marks as they were.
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
 * Marks the packages of the connection's package list that wait for the approval of the user:
 * packages in approval that have the user among their approvers and that the user has not
 * approved yet.
 */
public class ListPackageForApprovalJob extends Job {

	/**
	 * Sent as the only status filter of the query.
	 */
	private static final String IN_APPROVAL = "INAPPROVAL"; //$NON-NLS-1$

	private Connection conn;
	private String approverId;
	private DatasourcePackagesCustomized client;

	public ListPackageForApprovalJob(String jobName, Connection conn, String approverId,
			DatasourcePackagesCustomized pk) {
		super(jobName);
		this.conn = conn;
		this.approverId = approverId;
		this.client = pk;
		setPriority(Job.SHORT);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String action = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$
			String resultJSON = null;
			try {
				// Asked directly: the package filter of the connection would drop the approver.
				resultJSON = client.getAsJson(new String[] { IN_APPROVAL }, null, null, null, null, null, approverId,
						String.class, monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				// An HTTP error is only logged and reported; the list and the view are not
				// touched.
				return new EndevorStatus(IStatus.INFO, action, action + Messages.Failed, response);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				return new EndevorStatus(IStatus.INFO, action, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			ArrayList<PackageViewElement> waiting = new ArrayList<PackageViewElement>();
			// Each package returned is one in approval for this approver; those the approver has
			// already signed are left out.
			for (PackageJsonBean bean : response.getProcessedData(PackageJsonBean.class)) {
				if (!hasApproved(bean)) {
					waiting.add(new PackageViewElement(bean));
				}
			}
			// Called even when waiting is empty, so each successful query hands the list the
			// current set.
			conn.getPackageList().updatePackageApproverStatus(waiting);
			EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
			PackageViewController.getInstance().refreshPackageView();
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			return new EndevorStatus(IStatus.INFO, action, action + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, action, action + Messages.Ended, response);
	}

	/**
	 * True only when some non-null approvedBy entry equals approverId ignoring case, e.g. "abc"
	 * matches approverId "ABC"; a null approvedBy list counts as not approved.
	 */
	private boolean hasApproved(PackageJsonBean bean) {
		if (bean.getApprovedBy() != null) {
			for (String user : bean.getApprovedBy()) {
				if (user != null && user.equalsIgnoreCase(approverId)) {
					return true;
				}
			}
		}
		return false;
	}
}
