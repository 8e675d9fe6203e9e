/*
 * Fetches the subsystems of a connection in one REST call and turns each JSON bean into a
 * SubSystem bound to that connection. The constructor passes "*" for all three location parts of
 * the subsystem resource, so one request lists the subsystems across every system. run sends the
 * request, parses either the answer or the error body, and leaves the result for getSubSystemList.
 * run and canceling share the status field: isQuiet sets it to INFO or ERROR, and canceling sets
 * it to CANCEL. Every result of run other than OK carries that field. isSameJob and belongsTo
 * match jobs by connection name.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.SubsystemJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job retrieving the subsystems of every system of a connection.
 */
public class ListSubSystemsJob extends Job implements IListJob {

	private Connection conn;

	/**
	 * Built once in the constructor. When it is null, run gets no JSON and reports that no server
	 * answered.
	 */
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsys client;

	/** The subsystems fetched by run; empty until run succeeds. */
	private ArrayList<SubSystem> responseSubSystemList;

	/**
	 * Severity of every failed result of run. The constructor replaces this initial INFO with INFO
	 * or ERROR, and canceling replaces it with CANCEL.
	 */
	private int status = IStatus.INFO;

	/**
	 * @param conn
	 *            Connection used for communication
	 * @param isQuiet
	 *            whether failures are reported as info instead of error
	 */
	public ListSubSystemsJob(Connection conn, boolean isQuiet) {
		super(Messages.ListSubSystemsJob_listingSubsystems);
		// Building the resource asks for the credentials when the connection has none yet.
		client = EndevorRestManager.getInstance().subsystemAPIResource(conn, "*", "*", "*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.conn = conn;
		// isQuiet only picks the severity of failures; a successful run returns OK either way.
		this.status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		responseSubSystemList = new ArrayList<SubSystem>();
		setPriority(Job.INTERACTIVE);
	}

	@Override
	public final boolean belongsTo(Object family) {
		// The family is the refresh-subsystems message followed by the connection name. A job
		// manager call with that family, such as find, join or cancel, includes this job; any
		// other family is passed on to Job.
		if (family.equals(Messages.ListSubSystemsJob_refreshSubSystems + conn.getConnectionName())) {
			return true;
		}
		return super.belongsTo(family);
	}

	/**
	 * The subsystems of one connection are the same list whoever asks.
	 */
	@Override
	public final boolean isSameJob(Job job) {
		if (!(job instanceof ListSubSystemsJob)) {
			return false;
		}
		// Compares connection names, not Connection objects. This lets a new request join a
		// running job for the same connection even when it holds a different Connection instance.
		return conn.getConnectionName().equals(((ListSubSystemsJob) job).getConnection().getConnectionName());
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListSubSystemsJob_listingSubsystems); //$NON-NLS-1$

			// Stays null when client is null; the null check below then reports that no server
			// answered.
			String resultJSON = null;
			try {
				if (client != null) {
					resultJSON = client.getAsJson(String.class, monitor);
				}
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				// An HTTP error can still carry a body holding the service's messages. The body is
				// parsed so that the log and the returned status show why the request failed.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListSubSystemsJob_listingSubsystems, e);
				return new EndevorStatus(status, Messages.ListSubSystemsJob_listingSubsystems,
						Messages.ListSubSystemsJob_listingSubsystems + Messages.Failed, response);
			}

			// canceling may have run while the request was out. The answer is then ignored and
			// responseSubSystemList keeps the list it already had.
			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.ListSubSystemsJob_listingSubsystems,
						Messages.ListSubSystemsJob_listingSubsystems + Messages.Canceled);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListSubSystemsJob_listingSubsystems,
						null);
				return new EndevorStatus(status, Messages.ListSubSystemsJob_listingSubsystems,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			ArrayList<SubsystemJsonBean> beanList = response.getProcessedData(SubsystemJsonBean.class);
			// Sized to the number of beans, and each bean becomes one SubSystem tied to conn.
			responseSubSystemList = new ArrayList<SubSystem>(beanList.size());
			for (SubsystemJsonBean bean : beanList) {
				responseSubSystemList.add(new SubSystem(bean, conn));
			}
			EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListSubSystemsJob_listingSubsystems, null);
		} catch (Exception e) {
			// Any other failure, such as an answer that cannot be parsed, is logged and returned
			// with the same severity as an HTTP error.
			EndevorRestManager.logResult(conn.getConnectionName(), Messages.ListSubSystemsJob_listingSubsystems, e);
			return new EndevorStatus(status, Messages.ListSubSystemsJob_listingSubsystems,
					Messages.ListSubSystemsJob_listingSubsystems + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, Messages.ListSubSystemsJob_listingSubsystems,
				Messages.ListSubSystemsJob_listingSubsystems + Messages.Ended, response);
	}

	/**
	 * Return the list the Job fetched in the run method.
	 */
	public final ArrayList<SubSystem> getSubSystemList() {
		// Returns the field itself, not a copy. Until run parses an answer, this is the empty list
		// made by the constructor.
		return responseSubSystemList;
	}

	@Override
	protected final void canceling() {
		super.canceling();
		// run reads this value after the request returns and ends with CANCEL instead of parsing
		// the answer.
		status = IStatus.CANCEL;
		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListSubSystemsJob_listingSubsystems //$NON-NLS-1$
				+ Messages.Action + Messages.HasBeenCancelled);
	}

	@Override
	public final Connection getConnection() {
		return conn;
	}
}
