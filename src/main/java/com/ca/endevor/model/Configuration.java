package com.ca.endevor.model;

/**
 * A configuration (data source) of the service, chosen for a connection. Its name is the first
 * part of every resource path.
 */
public class Configuration {

	private String name;

	public Configuration(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
