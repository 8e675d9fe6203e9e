package com.ca.endevor.jobs.elements;

import com.ca.endevor.element.actionopts.ActionOption;
import com.ca.endevor.element.actionopts.RetrieveActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.ElementChangeLvl;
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
import org.json.JSONObject;

/**
 * Retrieves one element. With a data set or a USS path in the options the service copies the
 * source there; otherwise the source (of the level, for a change level) is read here and kept
 * for getStream.
 */
public class RetrieveElementJob extends Job {

	private static final String RETRIEVE_ACTION_JSON = "retrieve"; //$NON-NLS-1$

	private Connection conn;
	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;
	private BaseElement elem;
	private RetrieveActionOptions options;
	/** The source, read in full before the job ends; null until then. */
	private byte[] source = null;
	/** 0 once the element is retrieved; the return code of the service, or -1, otherwise. */
	private int returnCode = -1;
	private boolean canceled = false;

	public RetrieveElementJob(Connection conn, BaseElement e, RetrieveActionOptions options) {
		super(Messages.RetrieveElementJob_retrieveElement + " " + e.getName()); //$NON-NLS-1$
		this.conn = conn;
		this.elem = e;
		this.options = options;
		client = EndevorRestManager.getInstance().eleAPIResource(conn, e.getEnvironment().getName(),
				e.getStage().getSequenceNumberAsString(), e.getSystem().getName(), e.getSubsystem().getName(),
				e.getTypeName());
		setPriority(Job.SHORT);
	}

	/**
	 * Ends with OK when retrieved, CANCEL when canceled and ERROR otherwise.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String action = Messages.RetrieveElementJob_retrieveElement + " " + elem.getName(); //$NON-NLS-1$
		try {
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$ //$NON-NLS-2$
			boolean toMainframe = isSet(options.getDsn()) || isSet(options.getUssPath());
			String resultJSON = null;
			byte[] result = null;
			try {
				if (client != null) {
					EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle.Element resource = client
							.element(elem.getName());
					if (toMainframe) {
						resultJSON = resource.putJson(getJSON(), String.class, monitor);
					} else {
						// A change level names the level to read; an element is read at its last level.
						String version = elem instanceof ElementChangeLvl ? elem.getVersion() : null;
						String level = elem instanceof ElementChangeLvl ? elem.getLevel() : null;
						result = resource.getAsOctetStream(options.getOverrideSignoutAsQuery(),
								options.getNoSignoutAsQuery(), options.getCcid(), options.getComment(), null, version,
								level, null, byte[].class, monitor);
					}
				}
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				returnCode = response.getIntReturnCode();
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				return new EndevorStatus(IStatus.ERROR, Messages.RetrieveElementJob_retrieveElement,
						action + Messages.Failed + "\n" + response.getMessagesAsText(), response); //$NON-NLS-1$
			}

			if (canceled) {
				return new EndevorStatus(IStatus.CANCEL, Messages.RetrieveElementJob_retrieveElement,
						action + Messages.Canceled);
			}

			if (resultJSON == null && result == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				return new EndevorStatus(IStatus.ERROR, Messages.RetrieveElementJob_retrieveElement,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			if (toMainframe) {
				response = new ProcessedActionResponse(resultJSON);
				returnCode = response.getIntReturnCode();
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
			} else {
				source = result;
				returnCode = 0;
				EndevorRestManager.logResult(conn.getConnectionName(), action + Messages.Ended, null);
			}
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			return new EndevorStatus(IStatus.ERROR, Messages.RetrieveElementJob_retrieveElement,
					action + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, Messages.RetrieveElementJob_retrieveElement, action + Messages.Ended,
				response);
	}

	/**
	 * The retrieve to a data set member or a USS file named after the element.
	 */
	private String getJSON() {
		JSONObject retrieveJson = new JSONObject();
		retrieveJson.put(ActionOption.ACTION_KEY_JSON, RETRIEVE_ACTION_JSON);
		options.fillInJSON(retrieveJson);
		retrieveJson.put("noSignout", options.getNoSignoutAsQuery()); //$NON-NLS-1$
		retrieveJson.put("replaceMember", options.getReplaceMemberAsQuery()); //$NON-NLS-1$
		if (isSet(options.getDsn())) {
			retrieveJson.put("toDSN", options.getDsn()); //$NON-NLS-1$
			retrieveJson.put("toMember", elem.getName()); //$NON-NLS-1$
		} else {
			retrieveJson.put("toPath", options.getUssPath()); //$NON-NLS-1$
			retrieveJson.put("toFileName", elem.getName()); //$NON-NLS-1$
		}
		return retrieveJson.toString();
	}

	private static boolean isSet(String value) {
		return value != null && !value.trim().isEmpty();
	}

	/**
	 * @return the source of the element, or null when none was read
	 */
	public InputStream getStream() {
		return source == null ? null : new ByteArrayInputStream(source);
	}

	/**
	 * @return 0 when the element was retrieved
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * The job works on its element, so that EndevorPluginJobManager.findElementJob finds it.
	 */
	@Override
	public boolean belongsTo(Object family) {
		if (family instanceof Element && elem.isSameEndevorEntity((Element) family)) {
			return true;
		}
		return super.belongsTo(family);
	}

	@Override
	protected void canceling() {
		super.canceling();
		canceled = true;
		UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + Messages.RetrieveElementJob_retrieveElement //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.HasBeenCancelled);
	}
}
