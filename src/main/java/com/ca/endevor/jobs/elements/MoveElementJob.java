/*
 * Sends one element's move options as JSON in a PUT to the element's REST resource and turns the
 * outcome into an EndevorStatus. The constructor builds that resource once from the element's own
 * environment, stage, system, subsystem and type, and run uses it. canceling() sets the status
 * field, which run checks only after the request returns, so a cancel arriving during the request
 * turns the outcome into CANCEL.
 */
package com.ca.endevor.jobs.elements;

import com.ca.endevor.element.actionopts.MoveActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Moves one element to the next stage of the map route by sending the JSON built from the move
 * options.
 */
public class MoveElementJob extends Job {

	private Connection conn;
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;
	private Element elem;
	private MoveActionOptions options;
	/**
	 * Only canceling() changes this, to CANCEL. run reads it just for that check and reports
	 * failures as ERROR directly, so this job has no quiet mode.
	 */
	private int status = IStatus.INFO;

	public MoveElementJob(Connection conn, Element e, MoveActionOptions options) {
		super(Messages.MoveElementJob_moveElement + " " + e.getName()); //$NON-NLS-1$
		this.conn = conn;
		this.elem = e;
		this.options = options;
		// The stage is passed as its sequence number in text form. If the client is null, run
		// later ends with the no-server status.
		client = EndevorRestManager.getInstance().eleAPIResource(conn, e.getEnvironment().getName(),
				e.getStage().getSequenceNumberAsString(), e.getSystem().getName(), e.getSubsystem().getName(),
				e.getTypeName());
		setPriority(Job.SHORT);
	}

	/**
	 * Ends with OK only when the service moved the element; every other end is an EndevorStatus
	 * that is not OK.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String elementName = elem.getName();
		String action = Messages.MoveElementJob_moveElement + " " + elementName; //$NON-NLS-1$
		try {
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$ //$NON-NLS-2$
			String resultJSON = null;
			try {
				if (client != null) {
					// options.getJSON() is the request body, and the service's answer comes back
					// as a JSON string.
					resultJSON = client.element(elementName).putJson(options.getJSON(), String.class, monitor);
				}
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				// An error answer may carry the service's JSON messages. Without a body,
				// resultJSON stays null and ProcessedActionResponse is built from null.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				return new EndevorStatus(IStatus.ERROR, Messages.MoveElementJob_moveElement,
						action + Messages.Failed + "\n" + response.getMessagesAsText(), response); //$NON-NLS-1$
			}

			// Checked after the call, so a cancel during the request drops its result instead of
			// reporting success.
			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.MoveElementJob_moveElement, action + Messages.Canceled);
			}

			// Reached when the client is null or the PUT returned no body. response is still null
			// here.
			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				return new EndevorStatus(IStatus.ERROR, Messages.MoveElementJob_moveElement,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}
			response = new ProcessedActionResponse(resultJSON);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			return new EndevorStatus(IStatus.ERROR, Messages.MoveElementJob_moveElement, action + Messages.Failed, e);
		}
		// This sits outside the try, so only a run that got a non-null answer and was not canceled
		// reaches it.
		EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
		return new EndevorStatus(IStatus.OK, Messages.MoveElementJob_moveElement, action + Messages.Ended, response);
	}

	/**
	 * The job works on its element, so that EndevorPluginJobManager.findElementJob finds it.
	 */
	@Override
	public boolean belongsTo(Object family) {
		// Matching uses isSameEndevorEntity, not identity, so a different Element object for the
		// same entity also matches.
		if (family instanceof Element && elem.isSameEndevorEntity((Element) family)) {
			return true;
		}
		return super.belongsTo(family);
	}

	@Override
	protected void canceling() {
		super.canceling();
		status = IStatus.CANCEL;
		UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + Messages.MoveElementJob_moveElement //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.HasBeenCancelled);
	}
}
