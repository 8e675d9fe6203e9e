/*
 * Fetches the stages of all environments of a connection in one REST call and turns each JSON bean
 * into a Stage bound to that connection. The constructor builds the stage resource with "*" as the
 * environment, so one request covers all of them. run sends the request, parses either the answer
 * or the error body, and leaves the result for getStageList. The status field is shared by run and
 * canceling: isQuiet sets it to INFO or ERROR, canceling switches it to CANCEL, and every result
 * of run other than OK carries it. isSameJob and belongsTo key on the connection name, so callers
 * can find or join a job already listing that connection.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.StageJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job retrieving the stages of every environment of a connection.
 */
public class ListStagesJob extends Job implements IListJob {

	private Connection conn;

	/**
	 * Built once in the constructor. When it is null, run gets no JSON and reports that no server
	 * answered.
	 */
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnum client;

	/** The stages fetched by run; empty until run succeeds. */
	private ArrayList<Stage> responseStageList;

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
	public ListStagesJob(Connection conn, boolean isQuiet) {
		super(Messages.ListStagesJob_ListingStages);
		// Building the resource asks for the credentials when the connection has none yet.
		client = EndevorRestManager.getInstance().stageAPIResource(conn, "*"); //$NON-NLS-1$
		this.conn = conn;
		// isQuiet only picks the severity of failures; a successful run returns OK either way.
		this.status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		responseStageList = new ArrayList<Stage>();
		setPriority(Job.INTERACTIVE);
	}

	@Override
	public final boolean belongsTo(Object family) {
		// The family is the refresh-stages message followed by the connection name. Job manager
		// calls made with that family, such as find, join or cancel, therefore include this job.
		if (family.equals(Messages.ListStagesJob_refreshStages + conn.getConnectionName())) {
			return true;
		}
		return super.belongsTo(family);
	}

	/**
	 * The stages of one connection are the same list whoever asks.
	 */
	@Override
	public final boolean isSameJob(Job job) {
		if (!(job instanceof ListStagesJob)) {
			return false;
		}
		// Compares connection names, not Connection objects, so two Connection instances with the
		// same name count as the same job.
		return conn.getConnectionName().equals(((ListStagesJob) job).getConnection().getConnectionName());
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListStagesJob_ListingStages); //$NON-NLS-1$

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
				// parsed so that the log and the returned status can show those messages.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListStagesJob_ListingStages, e);
				return new EndevorStatus(status, Messages.ListStagesJob_ListingStages,
						Messages.ListStagesJob_ListingStages + Messages.Failed, response);
			}

			// canceling may have run while the request was out. The answer is then dropped and
			// responseStageList keeps the list it already had.
			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.ListStagesJob_ListingStages,
						Messages.ListStagesJob_ListingStages + Messages.Canceled);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListStagesJob_ListingStages,
						null);
				return new EndevorStatus(status, Messages.ListStagesJob_ListingStages,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			ArrayList<StageJsonBean> beanList = response.getProcessedData(StageJsonBean.class);
			// Sized to the number of beans, and each bean becomes one Stage tied to conn.
			responseStageList = new ArrayList<Stage>(beanList.size());
			for (StageJsonBean bean : beanList) {
				responseStageList.add(new Stage(bean, conn));
			}
			EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListStagesJob_ListingStages, null);
		} catch (Exception e) {
			// Any other failure, such as an answer that cannot be parsed, is logged and returned
			// with the same severity as an HTTP error.
			EndevorRestManager.logResult(conn.getConnectionName(), Messages.ListStagesJob_ListingStages, e);
			return new EndevorStatus(status, Messages.ListStagesJob_ListingStages,
					Messages.ListStagesJob_ListingStages + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, Messages.ListStagesJob_ListingStages,
				Messages.ListStagesJob_ListingStages + Messages.Ended, response);
	}

	/**
	 * Return the list the Job fetched in the run method.
	 */
	public final ArrayList<Stage> getStageList() {
		// Returns the field itself, not a copy. Until run parses an answer, this is the empty list
		// made by the constructor.
		return responseStageList;
	}

	@Override
	protected final void canceling() {
		super.canceling();
		status = IStatus.CANCEL;
		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListStagesJob_ListingStages //$NON-NLS-1$
				+ Messages.Action + Messages.HasBeenCancelled);
	}

	@Override
	public final Connection getConnection() {
		return conn;
	}
}
