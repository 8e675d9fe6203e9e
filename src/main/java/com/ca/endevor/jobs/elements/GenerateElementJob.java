/*
 * Runs an Endevor generate of one element as a short-priority background job. The constructor
 * chooses where to generate. In place, it uses the element's own environment, stage, system and
 * subsystem. Otherwise it uses the project's environment, entry stage, system and subsystem,
 * always with the element's type. run() sends the options as JSON with a PUT, parses the reply
 * into a ProcessedActionResponse and maps HTTP errors to ERROR. canceling() sets a flag that run()
 * checks after the reply is parsed.
 */
package com.ca.endevor.jobs.elements;

import com.ca.endevor.element.actionopts.GenerateActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GenerateElementJob extends Job {

	private Connection conn;
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;
	private BaseElement elem;
	private GenerateActionOptions options;
	private int status = IStatus.INFO;

	public GenerateElementJob(Connection conn, BaseElement e,
			GenerateActionOptions options) {
		super(Messages.GenerateElementJob_generateElement + " " + e.getName());
		this.conn = conn;
		this.elem = e;
		// For example, an element at stage 2 generated in place targets stage 2. Otherwise it
		// targets the project's entry stage.
		if(options.isGenerateInPlace()) { 
			client = EndevorRestManager.getInstance()
					.eleAPIResource( conn, 
									e.getEnvironment().getName(),
									e.getStage().getSequenceNumberAsString(),
									e.getSystem().getName(),
									e.getSubsystem().getName(), 
									e.getTypeName());
		} else { 
			Project prj = e.getProject();
			client = EndevorRestManager.getInstance()
					.eleAPIResource( conn, 
									prj.getEnvironment().getName(),
									prj.getEntryStage(),
									prj.getSystem().getName(),
									prj.getSubsystem().getName(), 
									e.getTypeName());
		}

		this.options = options;
		// Short, a lower scheduling priority than the add and delete jobs.
		setPriority(Job.SHORT);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String elementName = elem.getName();

		try {
			String resultJSON = "";

			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " +
							Messages.GenerateElementJob_generateElement + " " +
							(elementName == null?"":elementName));
			try {
				// The generate request is a PUT whose body is options.getJSON(). The options stay
				// held after the constructor, so changes to them before the job runs are sent.
				resultJSON = client.element(elementName).putJson(
								options.getJSON(),
								String.class,
								monitor);
				// Unlike the add and delete jobs, the null check comes before the cancel check. A
				// null reply therefore reports no server even when the job was canceled.
				if (resultJSON == null) {
					EndevorRestManager.logResult(response, conn.getConnectionName(),
									Messages.GenerateElementJob_elementGenerate + " " + elementName, null);
					return new EndevorStatus(status, Messages.GenerateElementJob_elementGenerate,
							UIPlugin.bind("PackageViewController.NoServer"));
				}

				response = new ProcessedActionResponse(resultJSON);

				// The reply is already parsed here, but a canceled job returns a plain Status
				// without it.
				if (status == IStatus.CANCEL) {
					return new Status(status, Messages.GenerateElementJob_elementGenerate,
							Messages.GenerateElementJob_elementGenerate + Messages.Canceled);
				}

			} catch (WebApplicationException e) {

				Response errorResponse = e.getResponse();
				// Any HTTP error ends the job with ERROR, with the server's response when it sent a
				// body and none otherwise.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
					response = new ProcessedActionResponse(resultJSON);
				}
				EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.GenerateElementJob_generateElement + " " +
						elementName, e);
				return new EndevorStatus(EndevorStatus.ERROR,
						Messages.GenerateElementJob_elementGenerate, Messages.GenerateElementJob_elementGenerate
								+ Messages.Ended, response);
			}

		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(),
							Messages.GenerateElementJob_generateElement + " " + (elementName == null?" ":elementName) ,
					e);
			return new Status(IStatus.INFO, Messages.GenerateElementJob_elementGenerate,
					Messages.GenerateElementJob_elementGenerate + Messages.Failed, e);
		}
		EndevorRestManager.logResult(response, conn.getConnectionName(),
						Messages.GenerateElementJob_generateElement + " " +
						elementName, null);
		// OK with the parsed response. Whether the generate itself succeeded is left to the
		// response.
		return new EndevorStatus(EndevorStatus.OK, Messages.GenerateElementJob_elementGenerate,
				Messages.GenerateElementJob_elementGenerate + Messages.Ended, response);
	}

	@Override
	protected void canceling() {
		super.canceling();
		// The flag is not read again once run() has passed its cancel check.
		status = IStatus.CANCEL;
		UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " +
						Messages.GenerateElementJob_generateElement + Messages.HasBeenCancelled);
	}
}
