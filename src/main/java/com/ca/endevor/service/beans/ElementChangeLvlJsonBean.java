/*
 * Jackson fills each private String field from the JSON key named in its @JsonProperty annotation,
 * and the getters only read those fields back. There are no setters or constructor arguments, so
 * values come only from deserialization. A key missing from the JSON leaves its field null, so
 * callers must allow for null from every getter.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One level of an element or of one of its components, as the element and component summaries list them.
 */
public class ElementChangeLvlJsonBean {

	@JsonProperty("fullElmName")
	private String fullElmName;

	@JsonProperty("chgVVLL")
	private String chgVVLL;

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("sysName")
	private String sysName;

	@JsonProperty("sbsName")
	private String sbsName;

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("typeName")
	private String typeName;

	@JsonProperty("chgDate")
	private String chgDate;

	@JsonProperty("chgUser")
	private String chgUser;

	@JsonProperty("chgCcid")
	private String chgCcid;

	@JsonProperty("chgComment")
	private String chgComment;

	@JsonProperty("cmpntVVLL")
	private String cmpntVVLL;

	/**
	 * signoutId is text like every other field here, and an absent key gives null, not an empty
	 * string.
	 */
	@JsonProperty("signoutId")
	private String signoutId;

	public String getFullElmName() {
		return fullElmName;
	}

	public String getChgVVLL() {
		return chgVVLL;
	}

	public String getEnvName() {
		return envName;
	}

	public String getSysName() {
		return sysName;
	}

	public String getSbsName() {
		return sbsName;
	}

	public String getStgNum() {
		return stgNum;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getChgDate() {
		return chgDate;
	}

	public String getChgUser() {
		return chgUser;
	}

	public String getChgCcid() {
		return chgCcid;
	}

	public String getChgComment() {
		return chgComment;
	}

	public String getCmpntVVLL() {
		return cmpntVVLL;
	}

	public String getSignoutId() {
		return signoutId;
	}
}
