package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.EndevorServiceRestCustomized.DatasourcePackagesCustomized;

import org.json.JSONObject;

/**
 * Ships an executed package to a destination. The package shows that it is processing until it
 * has been read again.
 */
public class ShipPackageJob extends NoParamPackageJob {

	private static final String SHIP_ACTION = "Ship"; //$NON-NLS-1$

	private String destination;
	private String option;
	private String prefix;

	public ShipPackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk) {
		super(jobName, SHIP_ACTION, conn, packageName, pk, null);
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
	protected JSONObject input() {
		JSONObject input = new JSONObject();
		input.put("destination", destination); //$NON-NLS-1$
		input.put("option", option); //$NON-NLS-1$
		input.put("prefix", prefix); //$NON-NLS-1$
		return input;
	}
}
