/*
 * Sends SCL to Endevor as a multipart form POST and keeps the reply, read as the caller's output
 * class, for getOutput. run builds the form from the stored SCL, submit type and optional local
 * file content, posts it, and maps server errors, cancellation, an empty reply and other
 * exceptions to separate statuses. canceling only sets the status field, which run checks after
 * the POST returns.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * Job for submitting SCL to Endevor location.
 *         	 
 */
public class SubmitSCLJob<T> extends Job {

	private Connection conn;

	private EndevorServiceRest.DatasourceScl client;
	
	/**
	 * Switched to CANCEL by canceling; run only checks it after the POST returns.
	 */
	private int status = IStatus.INFO;
	
	private String fromLocalFile;

	private String sclString;

	private String submitType;
	
	private Class<T> outputClass;
	
	private T output;

	
	/**
	 * Instantiates a new SubmitSCLJob job for Endevor SubmitSCL operations.
	 * 
	 * @param conn Endevor Connection object
	 * @param sclString SCL string to submit
	 * @param submitType type of the submit, also used as job name
	 * @param fromLocalFile local file content, or null
	 * @param outputClass class the response is read as
	 */
	public SubmitSCLJob(Connection conn, String sclString, String submitType, String fromLocalFile, Class<T> outputClass) {
		super(submitType);
		setPriority(Job.SHORT);
		client = EndevorRestManager.getInstance().submitSCLAPIResource(conn);
		this.conn = conn;
		this.fromLocalFile = fromLocalFile;
		this.sclString = sclString;
		this.submitType = submitType;
		this.outputClass = outputClass;
		
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// Starts empty and is filled only from a server error body.
			String resultJSON = "";
			
			FormDataMultiPart formDataMultiPart = constructDataMultiPart(this.sclString, this.submitType, this.fromLocalFile);

			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + //$NON-NLS-1$
					Messages.SubmitSCLJob_SubmittedSCL + sclString);

			try {
				// The reply is read straight into outputClass; the field keeps the value for
				// getOutput after the job ends.
				output = client.postMultipartFormDataAs(formDataMultiPart, outputClass, monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				// An error reply with no body is not returned here; control falls through to the
				// checks below, where a null output gives the no-response error.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
					ProcessedActionResponse response = new ProcessedActionResponse(resultJSON);
					EndevorRestManager.logResult(response, conn.getConnectionName(), Messages.SubmitSCLJob_SubmitSCL, e);
					return new EndevorStatus(IStatus.ERROR, Messages.SubmitSCLJob_SubmitSCL, Messages.SubmitSCLJob_SubmitSCL + Messages.Failed, response);
				}
			}
			// A reply that arrives after cancel is discarded with a CANCEL status, even though
			// output already holds it.
			if (status == IStatus.CANCEL) {
				return new Status(status, Messages.SubmitSCLJob_SubmitSCL,
						Messages.SubmitSCLJob_SubmitSCL + Messages.Canceled);
			}

			// Covers the POST returning null and an error reply without a body.
			if (output == null) {
				Exception e = new Exception(UIPlugin.bind(Messages.SubmitSCLJob_NoResponseReceivedForTheRequest, 
						Messages.SubmitSCLJob_SubmitSCL));
				EndevorRestManager.logResult(conn.getConnectionName(),
						Messages.SubmitSCLJob_SubmitSCL + " ", e);
				return new Status(IStatus.ERROR, Messages.SubmitSCLJob_SubmitSCL,
						Messages.SubmitSCLJob_SubmitSCL + Messages.Failed, e);
			}
		} catch (Exception e) {
			// Any other exception, such as one from building the form or logging, ends the job
			// with INFO severity rather than ERROR.
			EndevorRestManager.logResult(conn.getConnectionName(),
					Messages.SubmitSCLJob_SubmitSCL, e);
			return new Status(IStatus.INFO, Messages.SubmitSCLJob_SubmitSCL,
					Messages.SubmitSCLJob_SubmitSCL + Messages.Failed, e);
		}
		
		EndevorRestManager.logResult(conn.getConnectionName(), Messages.SubmitSCLJob_SubmitSCL + Messages.wasSuccessful, null);
		// Success is logged and reported with no response attached; the reply is available only
		// through getOutput.
		return new EndevorStatus(IStatus.OK, Messages.SubmitSCLJob_SubmitSCL,
				Messages.SubmitSCLJob_SubmitSCL + Messages.Ended);
	}

	/**
	 * Return SCLJob response
	 */
	public T getOutput() {
		return output;
	}


	/**
	 * Construct form data multipart.
	 * 
	 * @param requestSCL the SCL request
	 * @param sCLType the type of SCL
	 * @param localFile the local file
	 * @return the form data multi part
	 */
	public FormDataMultiPart constructDataMultiPart(String requestSCL, String sCLType, String localFile) {
		FormDataMultiPart formDataMultiPart = new FormDataMultiPart();
		formDataMultiPart.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);
		formDataMultiPart.field(Messages.SubmitSCLJob_sclString, requestSCL);
		formDataMultiPart.field(Messages.SubmitSCLJob_submitType, sCLType);
		// The local file part is added only when content is given, and it is sent as text/plain;
		// the other two fields always go.
		if ( localFile != null ) {
			formDataMultiPart.field(Messages.SubmitSCLJob_formLocalFile, localFile, MediaType.TEXT_PLAIN_TYPE);
		}
		return formDataMultiPart;
	}

	
	
	@Override
	protected final void canceling() {
		super.canceling();

		// Read by run after the POST returns, making it report the job as canceled.
		status = IStatus.CANCEL;

		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.SubmitSCLJob_SubmitSCL + //$NON-NLS-1$ 
				Messages.HasBeenCancelled);
	}

}
