package com.ca.endevor.service;

import org.eclipse.core.runtime.Status;

/**
 * The result of a job that talks to the service. The second argument of every constructor is the
 * action, which Status keeps as its plug-in id. The response of the service is kept when there is
 * one.
 */
public class EndevorStatus extends Status {

	private ProcessedActionResponse actionResponse = null;

	public EndevorStatus(int severity, String action, String message) {
		super(severity, action, message);
	}

	public EndevorStatus(int severity, String action, String message, ProcessedActionResponse response) {
		super(severity, action, message);
		this.actionResponse = response;
	}

	public EndevorStatus(int severity, String action, String message, Throwable exception) {
		super(severity, action, message, exception);
	}

	/**
	 * @return the response of the service, or null when the job got none
	 */
	public ProcessedActionResponse getActionResponse() {
		return actionResponse;
	}
}
