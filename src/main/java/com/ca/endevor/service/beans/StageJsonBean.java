package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One stage of an environment. The stage number is "1" or "2"; nextEnv and nextStgNum name the next stage on the map route and are null at its end.
 */
public class StageJsonBean {

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("stgName")
	private String stgName;

	@JsonProperty("stgId")
	private String stgId;

	@JsonProperty("title")
	private String title;

	@JsonProperty("siteId")
	private String siteId;

	@JsonProperty("mcfDsn")
	private String mcfDsn;

	@JsonProperty("entryStg")
	private String entryStg;

	@JsonProperty("stopAtStg")
	private String stopAtStg;

	@JsonProperty("nextEnv")
	private String nextEnv;

	@JsonProperty("nextStgNum")
	private String nextStgNum;

	public String getStgNum() {
		return stgNum;
	}

	public String getEnvName() {
		return envName;
	}

	public String getStgName() {
		return stgName;
	}

	public String getStgId() {
		return stgId;
	}

	public String getTitle() {
		return title;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getMcfDsn() {
		return mcfDsn;
	}

	public String getEntryStg() {
		return entryStg;
	}

	public String getStopAtStg() {
		return stopAtStg;
	}

	public String getNextEnv() {
		return nextEnv;
	}

	public String getNextStgNum() {
		return nextStgNum;
	}
}
