/*
 * Sends a JAX-RS request for a prepared Invocation.Builder and returns the Response, adding a
 * bearer Authorization header when the client configuration holds a passticket. With a progress
 * monitor the call runs asynchronously and is polled so a user cancel can abandon it; without one
 * it runs synchronously. The public GET, POST, PUT and DELETE methods all route into one private
 * request method, which closes the client when it finishes, so a handler's client serves a single
 * request.
 */
package com.ca.endevor.service;

import java.util.concurrent.Future;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Simple class to handle all asynch requests for the Endevor REST Client.
 * <p>
 * These are used to interrupt the requests if the user cancels them.
 * 
 *
 */
public class EndevorRestAsynchHandler {
	
	/**
	 * Polling interval in milliseconds between checks of completion and cancellation, so a cancel
	 * can take up to half a second to be noticed.
	 */
	private final static int ASYNCH_CHECK_DELAY = 500;
	private Client client;
	
	public EndevorRestAsynchHandler(){}
	
	public EndevorRestAsynchHandler(Client client){
		this();
		this.client = client;
	}
	
	
	/**
	 * Returns null only when the monitor was cancelled; otherwise returns whatever Response the
	 * callback or the synchronous invoke produced, with no status check here.
	 */
	private Response request(Invocation.Builder resourceBuilder, String requestType, Entity<?> entity, IProgressMonitor monitor) {
		//get passticket from client config
		if (client != null) {
			Object passticket = client.getConfiguration().getProperty("com.ca.endevor.rest.passticket");
			if (passticket != null) {
				resourceBuilder.header("Authorization", "Bearer " + (String) passticket);
			}
		}
			
		try{
			Response response;
			if (monitor != null){
				//if monitor perform asynch request
				EndevorRestInvocationCallback callback = new EndevorRestInvocationCallback();
				
				Future<Response> future;
				if (entity != null){
					future = resourceBuilder.async().method(requestType, entity, callback);
				}
				else{
					future = resourceBuilder.async().method(requestType, callback);
				}
				
				// Waits on the caller's thread until the callback reports completion or the
				// monitor is cancelled; exceptions from sleep, including interruption, are ignored
				// and the loop goes on.
				while(!callback.isCompleted() && !monitor.isCanceled()){
					//check to be done via the callback.isCompleted() or monitor.isCanceled()
					try {
						Thread.sleep(ASYNCH_CHECK_DELAY);
					} catch (Exception e) { }
				}
				
				// If the user cancelled, null is returned even when the callback has also
				// completed, and cancel(true) asks for the running request to be interrupted.
				if (monitor.isCanceled()){
					//the monitor was cancelled, interrupt the thread
					future.cancel(true);
					return null; //not response expected
				}
				
				response = callback.getResponse();
				
			}else{
				//no monitor, perform a synch request
				if (entity == null){
					response = resourceBuilder.build(requestType).invoke();
				}
				else{
					response = resourceBuilder.build(requestType, entity).invoke();
				}
			}
			return response;
		}
		finally{
			//close the client once the request is done
			if (client != null) {
				// Runs on every exit path, including cancellation and exceptions.
				client.close();
			}
		}
	}
	
	public final Response requestGET(Invocation.Builder resourceBuilder, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.GET, null, monitor);
	}
	
	public final Response requestGET(Invocation.Builder resourceBuilder, Entity<?> entity, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.GET, entity, monitor);
	}

	public final Response requestPOST(Invocation.Builder resourceBuilder, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.POST, null, monitor);
	}
	
	public final Response requestPOST(Invocation.Builder resourceBuilder, Entity<?> entity, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.POST, entity, monitor);
	}
	
	public final Response requestPUT(Invocation.Builder resourceBuilder, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.PUT, null, monitor);
	}
	
	public final Response requestPUT(Invocation.Builder resourceBuilder, Entity<?> entity, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.PUT, entity, monitor);
	}
	
	public final Response requestDELETE(Invocation.Builder resourceBuilder, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.DELETE, null, monitor);
	}
	
	public final Response requestDELETE(Invocation.Builder resourceBuilder, Entity<?> entity, IProgressMonitor monitor){
		return request(resourceBuilder, HttpMethod.DELETE, entity, monitor);
	}
}
