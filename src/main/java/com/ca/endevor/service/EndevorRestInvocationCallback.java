package com.ca.endevor.service;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.InvocationCallback;
import javax.ws.rs.core.Response;

/**
 * Callback of one asynchronous request. The handler polls isCompleted from its own thread, so the
 * fields are volatile.
 */
public class EndevorRestInvocationCallback implements InvocationCallback<Response> {

	private volatile boolean completed = false;
	private volatile Response response = null;
	private volatile Throwable failure = null;

	/**
	 * Called for every answer the server gives, error statuses included.
	 */
	@Override
	public void completed(Response response) {
		this.response = response;
		this.completed = true;
	}

	/**
	 * Called when no answer arrives, for example when nothing listens on the port.
	 */
	@Override
	public void failed(Throwable throwable) {
		this.failure = throwable;
		this.completed = true;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * A failed request is thrown as a ProcessingException, as the synchronous path throws it, so
	 * both paths end the same way for the caller.
	 */
	public Response getResponse() {
		if (failure != null) {
			if (failure instanceof ProcessingException) {
				throw (ProcessingException) failure;
			}
			throw new ProcessingException(failure);
		}
		return response;
	}
}
