package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One configuration (data source) of the service, as GET / lists it. A status of "unavailable" means it cannot be used.
 */
public class ConfigurationJsonBean {

	@JsonProperty("name")
	private String name;

	@JsonProperty("description")
	private String description;

	@JsonProperty("status")
	private String status;

	@JsonProperty("message")
	private String message;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
