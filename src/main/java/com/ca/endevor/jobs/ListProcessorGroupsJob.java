/*
 * Lists the processor groups of one type, or of every type, at a location of a connection, and
 * turns each JSON bean the service returns into a ProcessorGroup. The constructor builds the REST
 * resource once from the location, sending "*" for any part left unset. run then sends the
 * request, and getProcessorGroups is read after the job ends. isSameJob and the getters let the
 * job manager join an equal job that is already waiting or running instead of starting another
 * one.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.element.actionopts.ListActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.ProcessorGroup;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.ProcessorGroupJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job retrieving the processor groups of a type (or of every type) at a location.
 */
public class ListProcessorGroupsJob extends Job implements IListJob {

	private Connection conn;

	private LocationDescriptor location;

	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemTypeTypePgroup client;

	private String typeName;

	private ListActionOptions options;

	/** The processor groups fetched by run; null until run succeeds. */
	private ProcessorGroup[] processorGroups = null;

	/**
	 * Severity for failures: INFO when quiet, ERROR otherwise. canceling() switches it to CANCEL,
	 * which run checks after the request returns.
	 */
	private int status = IStatus.INFO;

	/**
	 * @param conn
	 *            Connection used for communication
	 * @param location
	 *            location description; a part left null is sent as "*"
	 * @param options
	 *            list action options
	 * @param typeName
	 *            type name, or null for every type
	 */
	public ListProcessorGroupsJob(Connection conn, LocationDescriptor location, ListActionOptions options,
			String typeName) {
		super(Messages.ListProcessorGroupsJob_ListProcessorGroupIn + conn.getConnectionName());
		// Each part stays "*" unless the location or type name supplies it, and an empty type name
		// also stays "*". For example, a location with only an environment and a null type name
		// sends that environment's name, "*", "*", "*".
		String envName = "*"; //$NON-NLS-1$
		String sysName = "*"; //$NON-NLS-1$
		String stageNum = "*"; //$NON-NLS-1$
		String type = "*"; //$NON-NLS-1$

		if (location.getEnvironment() != null) {
			envName = location.getEnvironment().getName();
		}
		if (location.getSystem() != null) {
			sysName = location.getSystem().getName();
		}
		if (location.getStage() != null) {
			stageNum = location.getStage().getSequenceNumberAsString();
		}
		if (typeName != null && !typeName.isEmpty()) {
			type = typeName;
		}

		// The request URL is fixed here, while typeName keeps the raw argument, which may be null
		// or empty, for isSameJob to compare.
		client = EndevorRestManager.getInstance().processorGroupAPIResource(conn, envName, stageNum, sysName, type);
		this.conn = conn;
		this.location = location;
		this.typeName = typeName;
		this.options = options;
		setPriority(Job.INTERACTIVE);
	}

	/**
	 * Two jobs match when type name (both null or equal), connection name, location and options
	 * all match.
	 */
	@Override
	public final boolean isSameJob(Job job) {
		if (!(job instanceof ListProcessorGroupsJob)) {
			return false;
		}
		ListProcessorGroupsJob listJob = (ListProcessorGroupsJob) job;
		// A null type name matches only another null one, and String.equals is case-sensitive, so
		// "COBOL" and "cobol" count as different lists.
		if (typeName == null) {
			if (listJob.getTypeName() != null) {
				return false;
			}
		} else if (!typeName.equals(listJob.getTypeName())) {
			return false;
		}
		// Connections are compared by name, not identity, so two Connection objects with the same
		// name count as one source.
		if (!conn.getConnectionName().equals(listJob.getConnection().getConnectionName())) {
			return false;
		}
		if (!location.isSameLocation(listJob.getLocation())) {
			return false;
		}
		return options.areSameOptions(listJob.getOptions());
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListProcessorGroupsJob_ListProcessorGroup); //$NON-NLS-1$

			String resultJSON = null;
			try {
				// A null client leaves resultJSON null, which is reported below as no server.
				if (client != null) {
					resultJSON = client.getAsJson(String.class, monitor);
				}
			} catch (WebApplicationException e) {
				// An HTTP error answer can still carry the service's JSON messages, so they are
				// parsed and logged with the failure.
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.ListProcessorGroupsJob_ListProcessorGroup, e);
				return new EndevorStatus(status, Messages.ListProcessorGroupsJob_ListProcessorGroup,
						Messages.ListProcessorGroupsJob_ListProcessorGroup + Messages.Failed, response);
			}

			// A cancel that arrived while the request ran drops its answer here, before anything
			// is parsed.
			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.ListProcessorGroupsJob_ListProcessorGroup,
						Messages.ListProcessorGroupsJob_ListProcessorGroup + Messages.Canceled);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.ListProcessorGroupsJob_ListProcessorGroup, null);
				return new EndevorStatus(status, Messages.ListProcessorGroupsJob_ListProcessorGroup,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			// Beans are converted in the order the service lists them, and processorGroups is
			// assigned only after all of them convert, so a failure partway leaves it null.
			response = new ProcessedActionResponse(resultJSON);
			ArrayList<ProcessorGroupJsonBean> beanList = response.getProcessedData(ProcessorGroupJsonBean.class);
			ProcessorGroup[] groups = new ProcessorGroup[beanList.size()];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = new ProcessorGroup(beanList.get(i), conn);
			}
			processorGroups = groups;
			EndevorRestManager.logResult(response, conn.getConnectionName(),
					Messages.ListProcessorGroupsJob_ListProcessorGroup, null);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), Messages.ListProcessorGroupsJob_ListProcessorGroup, e);
			return new EndevorStatus(status, Messages.ListProcessorGroupsJob_ListProcessorGroup,
					Messages.ListProcessorGroupsJob_ListProcessorGroup + Messages.Failed, e);
		}
		// The response goes into the status so that scheduleRESTBlocking can check its return and
		// reason codes for a bad user or password.
		return new EndevorStatus(IStatus.OK, Messages.ListProcessorGroupsJob_ListProcessorGroup,
				Messages.ListProcessorGroupsJob_ListProcessorGroup + Messages.Ended, response);
	}

	/**
	 * @return the processor groups fetched by run, or null when run has not succeeded
	 */
	public final ProcessorGroup[] getProcessorGroups() {
		return processorGroups;
	}

	@Override
	protected final void canceling() {
		super.canceling();
		// After this, any failure status run returns also carries CANCEL severity, because every
		// failure path uses this field.
		status = IStatus.CANCEL;
		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListProcessorGroupsJob_ListProcessorGroup //$NON-NLS-1$
				+ Messages.Action + Messages.HasBeenCancelled);
	}

	public final LocationDescriptor getLocation() {
		return location;
	}

	public final String getTypeName() {
		return typeName;
	}

	public final ListActionOptions getOptions() {
		return options;
	}

	@Override
	public final Connection getConnection() {
		return conn;
	}
}
