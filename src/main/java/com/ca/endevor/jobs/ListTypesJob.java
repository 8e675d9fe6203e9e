/*
 * Runs an Eclipse background job that fetches the Endevor types at one location, optionally
 * narrowed to a single type name, and turns the JSON reply into Type objects. The constructor
 * builds a REST client for the location's environment, stage and system, with missing parts sent
 * as "*", and fixes the failure severity. run performs the GET and parses the reply into the list
 * returned by getTypeList. canceling only flips the shared status field, which run checks after
 * the request returns. isSameJob and belongsTo let a job manager spot duplicate or related jobs.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.element.actionopts.ListActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.TypeJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job retrieving Types for Endevor location element context
 * 
 * 
 * 
 */
public class ListTypesJob extends Job implements IListJob {

	public static final String ACTION_NAME = "Listing Types"; //$NON-NLS-1$

	/**
	 * Static and reassigned to the same singleton by every constructor; only the constructor uses
	 * it, to build the client.
	 */
	private static EndevorRestManager rest = null;

	private Connection conn;

	private LocationDescriptor location;

	/**
	 * Fixed at construction for one environment, stage and system; run narrows it with
	 * type(typeName) when a name is given.
	 */
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemType client;

	private String typeName;

	private ListActionOptions options;

	/** The ArrayList<Type> we are fetching for spawned thread. */
	private ArrayList<Type> responseTypeList;

	/**
	 * Holds the severity used for failure statuses: INFO when quiet, ERROR otherwise. canceling,
	 * which runs on another thread, overwrites it with CANCEL, and run reads it after the request
	 * returns, so it is volatile.
	 */
	private volatile int status = IStatus.INFO;

	/**
	 * 
	 * Job Constructor
	 * 
	 * @param conn
	 *            Connection used for communication
	 * @param typeName
	 *            type name to list, or null for all types
	 * @param location
	 *            location description
	 * @param options
	 *            list action options
	 * @param isQuiet
	 *            whether failures are reported as info instead of error
	 */
	public ListTypesJob(Connection conn, String typeName, LocationDescriptor location, ListActionOptions options,
			boolean isQuiet) {
		super(Messages.ListTypesJob_ListTypesIn + conn.getConnectionName());
		rest = EndevorRestManager.getInstance();
		// Each location part left null stays "*", so the query spans every value of that part.
		String envName = "*"; //$NON-NLS-1$
		String sysName = "*"; //$NON-NLS-1$
		String stageNum = "*"; //$NON-NLS-1$

		// check location elements and assign if they are not null
		if (location.getEnvironment() != null) {
			envName = location.getEnvironment().getName();
		}
		if (location.getSystem() != null) {
			sysName = location.getSystem().getName();
		}
		if (location.getStage() != null) {
			// The stage is identified by its sequence number as a string, not by a name.
			stageNum = location.getStage().getSequenceNumberAsString();
		}

		client = rest.typeAPIResource(conn, envName, stageNum, sysName);
		this.conn = conn;
		this.location = location;
		this.typeName = typeName;
		this.options = options;
		this.status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		responseTypeList = new ArrayList<Type>();
		setPriority(Job.INTERACTIVE);
		// no environment given: disable search so the query is sent with NOS
		if (envName.equals("*")) { //$NON-NLS-1$
			// This changes the caller's options object itself, so isSameJob later compares the
			// changed flags. For example, search=true with no environment gives isSearch()==false,
			// and run sends "NOS".
			options.setSearch(false);
		}
	}

	public ListTypesJob(Connection conn, LocationDescriptor location, ListActionOptions options, boolean isQuiet) {
		this(conn, null, location, options, isQuiet);
	}

	/**
	 * Determine if the familyName is in this Job's family.
	 */
	@Override
	public final boolean belongsTo(Object family) {
		// A family string made of the refresh message plus the connection name matches every
		// type-listing job on that connection, so a caller can join or cancel them together.
		if (family.equals(Messages.ListTypesJob_refreshTypes + conn.getConnectionName())) {
			return true;
		}
		return super.belongsTo(family);
	}

	@Override
	public final boolean isSameJob(Job job) {
		if (!(job instanceof ListTypesJob)) {
			return false;
		}
		ListTypesJob listJob = (ListTypesJob) job;
		// Null-safe name comparison: two null names match, while null and "COBOL" do not.
		if (typeName == null) {
			if (listJob.getTypeName() != null) {
				return false;
			}
		} else {
			if (!typeName.equals(listJob.getTypeName())) {
				return false;
			}
		}
		// Connections count as the same when their names match; the objects are not compared.
		if (!conn.getConnectionName().equals(listJob.getConnection().getConnectionName())) {
			return false;
		}
		if (!location.isSameLocation(listJob.getLocation())) {
			return false;
		}
		if (!options.areSameOptions(listJob.getOptions())) {
			return false;
		}

		return true;
	}

	/**
	 * Main Job Method where the actual work is done
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListTypesJob_ListingTypes); //$NON-NLS-1$

			// perform list by doing a HTTP GET
			String resultJSON = null;

			try {
				// The search and return-all flags are sent as the "SEA"/"NOS" and "ALL"/"FIR"
				// query values.
				String searchQuery = (options.isSearch()) ? "SEA" : "NOS";
				String returnQuery = (options.isReturnall()) ? "ALL" : "FIR";
				// An empty name is treated like null and lists every type at the location.
				if (typeName != null && !typeName.isEmpty()) {
					resultJSON = client.type(typeName).getAsJson(null, searchQuery, returnQuery, String.class, monitor);
				} else {
					resultJSON = client.getAsJson(null, searchQuery, returnQuery, String.class, monitor);
				}

			} catch (WebApplicationException e) {
				// The error body is read only if there is one; otherwise resultJSON stays null and
				// the response wraps null. The returned severity is the quiet/error choice, or
				// CANCEL if canceling already ran.
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListTypesJob_ListingTypes, e);
				return new EndevorStatus(status, Messages.ListTypesJob_ListingTypes,
						Messages.ListTypesJob_ListingTypes + Messages.Failed, response);
			}

			// Cancellation is checked only after the request completes, so a reply that arrives
			// after cancel is discarded.
			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.ListTypesJob_ListingTypes,
						Messages.ListTypesJob_ListingTypes + Messages.Canceled);
			}

			// A call that returned no body is reported with the "no server" message at the
			// configured severity.
			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListTypesJob_ListingTypes,
						null);
				return new EndevorStatus(status, Messages.ListTypesJob_ListingTypes,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			ArrayList<TypeJsonBean> beanList = response.getProcessedData(TypeJsonBean.class);
			// The list is replaced only on success. On any failure getTypeList returns the list
			// the job held before: the empty one from the constructor, or an earlier run's result.
			responseTypeList = new ArrayList<Type>(beanList.size());
			for (TypeJsonBean bean: beanList) {
				responseTypeList.add(new Type(bean, conn));
			}
			EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.ListTypesJob_ListingTypes, null);
		} catch (Exception e) {
			// Also catches parsing errors and failures while building Type objects.
			EndevorRestManager.logResult(conn.getConnectionName(), Messages.ListTypesJob_ListingTypes, e);
			return new EndevorStatus(status, Messages.ListTypesJob_ListingTypes,
					Messages.ListTypesJob_ListingTypes + Messages.Failed, e);
		}
		// Reaching this point means the list was built, so the status is OK whatever the status
		// field holds.
		return new EndevorStatus(IStatus.OK, Messages.ListTypesJob_ListingTypes,
				Messages.ListTypesJob_ListingTypes + Messages.Ended, response);
	}

	/**
	 * Return the list the Job fetched in the run method.
	 */
	public final ArrayList<Type> getTypeList() {
		// Returns the job's own list, not a copy; read it only after the job has finished.
		return responseTypeList;
	}

	@Override
	protected final void canceling() {
		super.canceling();

		// From now on, failure and cancel returns in run carry CANCEL severity.
		status = IStatus.CANCEL;

		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListTypesJob_ListingTypes + //$NON-NLS-1$
				Messages.Action + Messages.HasBeenCancelled);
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
