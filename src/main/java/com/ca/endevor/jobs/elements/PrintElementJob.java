/*
 * Reads a listing of one element from the element's REST resource as raw bytes and keeps them for
 * getStream. The constructor fixes the resource location and the failure severity. run performs
 * one GET and stores the bytes only when the job was not canceled and the body is not null.
 * canceling() sets the status field, which run checks after the request returns. Failures carry
 * the quiet or error severity, and the OK status has no response attached because the body is not
 * JSON.
 */
package com.ca.endevor.jobs.elements;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Reads a listing of one element, such as its component list (print type 7), as text.
 */
public class PrintElementJob extends Job {

	/** The print type of the component list. */
	private static final int PRINT_COMPONENTS = 7;

	private Connection conn;
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;
	private Element elem;
	private int printType;
	/** The listing, read in full before the job ends; null until then. */
	private byte[] listing = null;
	/**
	 * INFO when quiet and ERROR otherwise; canceling() replaces it with CANCEL.
	 */
	private int status = IStatus.INFO;

	/**
	 * @param printType 7 for the component list
	 * @param isQuiet whether failures are reported as info instead of error
	 */
	public PrintElementJob(Connection conn, Element e, int printType, boolean isQuiet) {
		super(Messages.PrintElementJob_printElement + " " + e.getName()); //$NON-NLS-1$
		this.conn = conn;
		this.elem = e;
		this.printType = printType;
		this.status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		client = EndevorRestManager.getInstance().eleAPIResource(conn, e.getEnvironment().getName(),
				e.getStage().getSequenceNumberAsString(), e.getSystem().getName(), e.getSubsystem().getName(),
				e.getTypeName());
		setPriority(Job.SHORT);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String action = Messages.PrintElementJob_printElement + " " + elem.getName(); //$NON-NLS-1$
		// Only print type 7 maps to a print value, COMPONENTS. Any other type passes null in that
		// slot.
		String print = printType == PRINT_COMPONENTS ? "COMPONENTS" : null; //$NON-NLS-1$
		try {
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$ //$NON-NLS-2$
			byte[] result = null;
			try {
				if (client != null) {
					// Only the print value, in the eighth slot, is given. The other seven query
					// arguments are passed as null.
					result = client.element(elem.getName()).getAsOctetStream(null, null, null, null, null, null, null,
							print, byte[].class, monitor);
				}
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				String resultJSON = null;
				// A successful answer is bytes, but an error body is read as text so
				// ProcessedActionResponse can parse the service's messages.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				return new EndevorStatus(status, Messages.PrintElementJob_printElement, action + Messages.Failed,
						response);
			}

			// A cancel during the request discards the bytes, so listing stays null.
			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.PrintElementJob_printElement, action + Messages.Canceled);
			}

			if (result == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				return new EndevorStatus(status, Messages.PrintElementJob_printElement,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}
			// This is the only assignment, so listing is non-null only after a run that received
			// bytes and was not canceled.
			listing = result;
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			return new EndevorStatus(status, Messages.PrintElementJob_printElement, action + Messages.Failed, e);
		}
		// A successful run builds no response object, so the log and the OK status carry only the
		// action text.
		EndevorRestManager.logResult(conn.getConnectionName(), action + Messages.Ended, null);
		return new EndevorStatus(IStatus.OK, Messages.PrintElementJob_printElement, action + Messages.Ended);
	}

	/**
	 * @return the listing, or null when the job got none
	 */
	public InputStream getStream() {
		// Each call wraps the same array in a new stream, so every caller reads from the start.
		return listing == null ? null : new ByteArrayInputStream(listing);
	}

	@Override
	protected void canceling() {
		super.canceling();
		status = IStatus.CANCEL;
		UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + Messages.PrintElementJob_printElement //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.HasBeenCancelled);
	}
}
