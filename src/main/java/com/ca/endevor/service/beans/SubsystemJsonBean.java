/*
 * Jackson sets each String field from the JSON key in its annotation and leaves null for a missing
 * key; the getters return the fields as they are. envName, stgNum and sysName match the keys of
 * SystemJsonBean, so a subsystem can be matched to its system on those three values.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One subsystem of a system.
 */
public class SubsystemJsonBean {

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("stgName")
	private String stgName;

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("sysName")
	private String sysName;

	@JsonProperty("sbsName")
	private String sbsName;

	@JsonProperty("nextSbs")
	private String nextSbs;

	@JsonProperty("title")
	private String title;

	public String getEnvName() {
		return envName;
	}

	public String getStgName() {
		return stgName;
	}

	public String getStgNum() {
		return stgNum;
	}

	public String getSysName() {
		return sysName;
	}

	public String getSbsName() {
		return sbsName;
	}

	public String getNextSbs() {
		return nextSbs;
	}

	public String getTitle() {
		return title;
	}
}
