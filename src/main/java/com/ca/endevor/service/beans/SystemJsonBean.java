/*
 * Jackson fills the five String fields from the JSON keys in their annotations, null for any
 * missing key, and the getters return them unchanged. envName and stgNum share their keys with
 * StageJsonBean.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One system of an environment stage.
 */
public class SystemJsonBean {

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("sysName")
	private String sysName;

	@JsonProperty("nextSys")
	private String nextSys;

	@JsonProperty("title")
	private String title;

	public String getEnvName() {
		return envName;
	}

	public String getStgNum() {
		return stgNum;
	}

	public String getSysName() {
		return sysName;
	}

	public String getNextSys() {
		return nextSys;
	}

	public String getTitle() {
		return title;
	}
}
