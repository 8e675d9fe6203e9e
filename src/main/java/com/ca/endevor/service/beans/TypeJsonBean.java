/*
 * Jackson fills each String field from its annotated JSON key, null when the key is missing, and
 * the getters only return it; there are no setters.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One type of a system at a stage. The stage number and the source length are numbers as text.
 */
public class TypeJsonBean {

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("sysName")
	private String sysName;

	@JsonProperty("typeName")
	private String typeName;

	@JsonProperty("fileExt")
	private String fileExt;

	/**
	 * srcLgt stays text: parse it before any arithmetic, and allow for null when the key is
	 * absent.
	 */
	@JsonProperty("srcLgt")
	private String srcLgt;

	@JsonProperty("defPrcGrp")
	private String defPrcGrp;

	@JsonProperty("nextType")
	private String nextType;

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

	public String getFileExt() {
		return fileExt;
	}

	public String getSrcLgt() {
		return srcLgt;
	}

	public String getDefPrcGrp() {
		return defPrcGrp;
	}

	public String getNextType() {
		return nextType;
	}
}
