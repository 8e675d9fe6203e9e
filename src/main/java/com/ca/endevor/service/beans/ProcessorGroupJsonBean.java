/*
 * Jackson fills each String field from the JSON key named in its annotation, and the getters only
 * return it, null when the key is missing. envName, stgNum, sysName and typeName share their keys
 * with TypeJsonBean, so a group can be matched to its type on those four values.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One processor group of a type. The stage number is a number as text.
 */
public class ProcessorGroupJsonBean {

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("sysName")
	private String sysName;

	@JsonProperty("typeName")
	private String typeName;

	@JsonProperty("procGrpName")
	private String procGrpName;

	@JsonProperty("description")
	private String description;

	public String getEnvName() {
		return envName;
	}

	public String getStgNum() {
		return stgNum;
	}

	public String getSysName() {
		return sysName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getProcGrpName() {
		return procGrpName;
	}

	public String getDescription() {
		return description;
	}
}
