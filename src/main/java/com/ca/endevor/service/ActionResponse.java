package com.ca.endevor.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The JSON body of every answer of the service: return and reason code, messages, report URLs
 * and data, plus the passticket and its validity on an authentication answer.
 */
public class ActionResponse {

	/**
	 * Return codes from this value up are errors; codes between 0 and it are warnings.
	 */
	private static final int ERROR_RETURN_CODE = 8;

	@JsonProperty("returnCode")
	protected String returnCode;

	@JsonProperty("reasonCode")
	protected String reasonCode;

	@JsonProperty("messages")
	protected List<String> messages;

	@JsonProperty("passticket")
	protected String passticket;

	@JsonProperty("reports")
	protected Map<String, String> reports;

	@JsonProperty("data")
	protected List<Map<String, Object>> data;

	/** Minutes the passticket stays valid. */
	@JsonProperty("tokenValidFor")
	protected Integer tokenValidFor;

	public ActionResponse() {
		// filled by Jackson or by a subclass
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public List<String> getMessages() {
		return messages;
	}

	public String getPassticket() {
		return passticket;
	}

	public Map<String, String> getReports() {
		return reports;
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	public Integer getTokenValidFor() {
		return tokenValidFor;
	}

	/**
	 * A negative return code, one of 8 or more, or one that is no number is an error.
	 */
	@JsonIgnore
	public boolean isError() {
		Integer rc = parseReturnCode();
		return rc == null || rc < 0 || rc >= ERROR_RETURN_CODE;
	}

	@JsonIgnore
	public boolean isWarning() {
		Integer rc = parseReturnCode();
		return rc != null && rc > 0 && rc < ERROR_RETURN_CODE;
	}

	@JsonIgnore
	public boolean isSuccess() {
		Integer rc = parseReturnCode();
		return rc != null && rc == 0;
	}

	private Integer parseReturnCode() {
		try {
			return Integer.valueOf(returnCode.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
