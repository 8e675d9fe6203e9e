package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.ConfigurationJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job listing the configurations (data sources) the service of a connection offers, read from
 * the root of the service.
 */
public class ListConfigurationsJob extends Job {

	private Connection conn;

	/** The configurations fetched by run; empty until run succeeds. */
	private ConfigurationJsonBean[] configurations = new ConfigurationJsonBean[0];

	/** canceling() switches it to CANCEL, which run checks after the request returns. */
	private int status = IStatus.ERROR;

	/**
	 * @param conn the connection being defined; its service URL and credentials are used
	 */
	public ListConfigurationsJob(Connection conn) {
		super(Messages.ListConfigurationsJob_listConf + conn.getConnectionName());
		this.conn = conn;
		setPriority(Job.INTERACTIVE);
	}

	/**
	 * A failure ends with ERROR and a message that tells why, e.g. the messages of the service.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String resultJSON = null;
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListConfigurationsJob_listConfigurations); //$NON-NLS-1$
			try {
				EndevorServiceRest.Root client = EndevorRestManager.getInstance().rootAPIResource(conn);
				if (client != null) {
					resultJSON = client.getAsJson(String.class, monitor);
				}
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.ListConfigurationsJob_listConfigurations, e);
				return new EndevorStatus(status, Messages.ListConfigurationsJob_listConfigurations,
						Messages.ListConfigurationsJob_listConfigurations + Messages.ListConfigurationsJob_failedAndLineBreak
								+ response.getMessagesAsText(),
						response);
			}

			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.ListConfigurationsJob_listConfigurations,
						Messages.ListConfigurationsJob_listConfigurations + Messages.Canceled);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.ListConfigurationsJob_listConfigurations, null);
				return new EndevorStatus(status, Messages.ListConfigurationsJob_listConfigurations,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			ArrayList<ConfigurationJsonBean> beanList = response.getProcessedData(ConfigurationJsonBean.class);
			configurations = beanList.toArray(new ConfigurationJsonBean[beanList.size()]);
			EndevorRestManager.logResult(response, conn.getConnectionName(),
					Messages.ListConfigurationsJob_listConfigurations, null);
		} catch (Exception e) {
			// The answer is logged when it could not be read.
			EndevorRestManager.logResult(conn.getConnectionName(), Messages.ListConfigurationsJob_listConfigurations,
					resultJSON == null ? null : Messages.ListConfigurationsJob_JSON + resultJSON, e);
			return new EndevorStatus(status, Messages.ListConfigurationsJob_listConfigurations,
					Messages.ListConfigurationsJob_listConfigurations + Messages.ListConfigurationsJob_failedAndLineBreak
							+ e.getMessage(),
					e);
		}
		return new EndevorStatus(IStatus.OK, Messages.ListConfigurationsJob_listConfigurations,
				Messages.ListConfigurationsJob_listConfigurations + Messages.Ended, response);
	}

	/**
	 * @return the configurations fetched by run, in the order the service lists them; empty when
	 *         run has not succeeded
	 */
	public final ConfigurationJsonBean[] getConfigurations() {
		return configurations;
	}

	@Override
	protected final void canceling() {
		super.canceling();
		status = IStatus.CANCEL;
		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListConfigurationsJob_listConfigurations //$NON-NLS-1$
				+ Messages.HasBeenCancelled);
	}
}
