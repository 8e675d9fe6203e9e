/*
 * Reads one package from the service in a background job and merges the answer into the
 * connection's package list. The entry is replaced, added when absent, or removed when the answer
 * no longer holds the package. The old entry is captured before the request so its execution
 * status and eligibility carry over to the new element and its processing mark can be removed
 * afterwards. Failure paths hand the old entry back to the controller with DEF_REFRESH and report
 * INFO.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.jobs.Messages;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.PackageList;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.EndevorServiceRestCustomized.DatasourcePackagesCustomized;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.PackageJsonBean;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Reads one package again and puts it in place of its entry in the connection's package list.
 * The entry keeps the outcome of the last action and the approval flag, and stops showing that it
 * is processing.
 */
public class ListPackageJob extends Job {

	private Connection conn;
	private String packageName;
	private DatasourcePackagesCustomized client;

	public ListPackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk) {
		super(jobName);
		this.conn = conn;
		this.packageName = packageName;
		this.client = pk;
		setPriority(Job.SHORT);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewController pvc = PackageViewController.getInstance();
		PackageList packageList = conn.getPackageList();
		// Captured before the request; null when the package is not listed.
		PackageViewElement oldPve = packageList.getElement(packageName);
		ProcessedActionResponse response = null;
		String action = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$
			String resultJSON = null;
			try {
				// All filter arguments are null, so only the package name selects the result.
				resultJSON = client.packagenameCustomized(packageName).getAsJson(null, null, null, null, null, null,
						null, String.class, monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, oldPve);
				return new EndevorStatus(IStatus.INFO, action, action + Messages.Failed, response);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, oldPve);
				return new EndevorStatus(IStatus.INFO, action, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			PackageViewElement newPve = null;
			// The answer may hold several packages; names are compared ignoring case and the last
			// match wins, so newPve stays null when none matches.
			for (PackageJsonBean bean : response.getProcessedData(PackageJsonBean.class)) {
				if (packageName.equalsIgnoreCase(bean.getPkgId())) {
					newPve = new PackageViewElement(bean);
				}
			}
			// findPackage gives -1 when the package is not listed, which picks the add branch or
			// skips the removal.
			int index = packageList.findPackage(packageName);
			if (newPve == null) {
				// the package is gone
				if (index != -1) {
					packageList.getPackages().remove(index);
				}
			} else if (index == -1) {
				packageList.getPackages().add(newPve);
			} else {
				// Carries over the execution status and, through keepEligibility with the user
				// name, the approval flag, so reading the package again does not lose them.
				newPve.setExecStatus(oldPve.getExecStatus());
				newPve.keepEligibility(oldPve, conn.getUserName());
				// Replaced in place, so the entry keeps its position in the list.
				packageList.getPackages().set(index, newPve);
			}
			EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
			// only the processing mark of the replaced entry is removed here
			if (oldPve != null) {
				pvc.removeProcessingElement(oldPve);
			}
			// Redraws after whichever branch ran, removal included.
			pvc.refreshPackageView();
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			// A failure after parsing may leave the list partly updated; the old entry is still
			// handed back to the controller.
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, oldPve);
			return new EndevorStatus(IStatus.INFO, action, action + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, action, action + Messages.Ended, response);
	}
}
