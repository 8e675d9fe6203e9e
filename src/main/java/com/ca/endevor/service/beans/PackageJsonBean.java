/*
 * Jackson maps each JSON key named in an annotation onto the private field of the same name:
 * String for single values and List<String> for the three arrays. There are no setters, so the
 * state comes only from deserialization, and any absent key leaves its field null, lists included.
 * The getters return the fields themselves, so a list that a caller changes is the same list this
 * bean holds.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One package. Dates are "yyyy-MM-dd HH:mm:ss"; approvers, approvedBy and notes are lists (notes has 8 lines).
 */
public class PackageJsonBean {

	@JsonProperty("pkgId")
	private String pkgId;

	@JsonProperty("description")
	private String description;

	@JsonProperty("status")
	private String status;

	@JsonProperty("pkgType")
	private String pkgType;

	@JsonProperty("sharable")
	private String sharable;

	@JsonProperty("backout")
	private String backout;

	@JsonProperty("enterprise")
	private String enterprise;

	@JsonProperty("promotion")
	private String promotion;

	@JsonProperty("createUser")
	private String createUser;

	/**
	 * The dates stay strings; with the fixed pattern given above, their text order matches time
	 * order, but parse them before any date arithmetic.
	 */
	@JsonProperty("createDate")
	private String createDate;

	@JsonProperty("updateUser")
	private String updateUser;

	@JsonProperty("updateDate")
	private String updateDate;

	@JsonProperty("castUser")
	private String castUser;

	@JsonProperty("castDate")
	private String castDate;

	@JsonProperty("windowStartDate")
	private String windowStartDate;

	@JsonProperty("windowEndDate")
	private String windowEndDate;

	@JsonProperty("executeDate")
	private String executeDate;

	/**
	 * executeRC is text, so parse it before comparing codes; it is null when the key is absent.
	 */
	@JsonProperty("executeRC")
	private String executeRC;

	@JsonProperty("approvers")
	private List<String> approvers;

	@JsonProperty("approvedBy")
	private List<String> approvedBy;

	@JsonProperty("notes")
	private List<String> notes;

	public String getPkgId() {
		return pkgId;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getPkgType() {
		return pkgType;
	}

	public String getSharable() {
		return sharable;
	}

	public String getBackout() {
		return backout;
	}

	public String getEnterprise() {
		return enterprise;
	}

	public String getPromotion() {
		return promotion;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getCastUser() {
		return castUser;
	}

	public String getCastDate() {
		return castDate;
	}

	public String getWindowStartDate() {
		return windowStartDate;
	}

	public String getWindowEndDate() {
		return windowEndDate;
	}

	public String getExecuteDate() {
		return executeDate;
	}

	public String getExecuteRC() {
		return executeRC;
	}

	public List<String> getApprovers() {
		return approvers;
	}

	public List<String> getApprovedBy() {
		return approvedBy;
	}

	public List<String> getNotes() {
		return notes;
	}
}
