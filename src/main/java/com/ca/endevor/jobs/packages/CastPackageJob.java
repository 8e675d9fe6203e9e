package com.ca.endevor.jobs.packages;

import com.ca.endevor.jobs.Messages;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.PackageList;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.EndevorServiceRestCustomized.DatasourcePackagesCustomized;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Casts a package. A local SCL file of the package is first sent as the package's SCL (and then
 * deleted), as the user was told before the cast. The package shows that it is processing until
 * it has been read again.
 */
public class CastPackageJob extends Job {

	private static final String CAST_ACTION = "Cast"; //$NON-NLS-1$

	private Connection conn;
	private String packageName;
	private DatasourcePackagesCustomized client;
	private ArrayList<String> notesList;
	private String backout;
	private String validateComponents;
	private String ewfromdate;
	private String ewfromtime;
	private String ewtodate;
	private String ewtotime;

	public CastPackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk,
			ArrayList<String> notesList) {
		super(jobName);
		this.conn = conn;
		this.packageName = packageName;
		this.client = pk;
		this.notesList = notesList;
	}

	/**
	 * Sets the cast options; call it before the job is scheduled.
	 */
	public void setOptions(String backout, String validateComponents, String ewfromdate, String ewfromtime,
			String ewtodate, String ewtotime) {
		this.backout = backout;
		this.validateComponents = validateComponents;
		this.ewfromdate = ewfromdate;
		this.ewfromtime = ewfromtime;
		this.ewtodate = ewtodate;
		this.ewtotime = ewtotime;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewController pvc = PackageViewController.getInstance();
		PackageList packageList = conn.getPackageList();
		PackageViewElement pve = packageList.getElement(packageName);
		if (pve != null) {
			pvc.setRefreshForExecutingPkgs(pve);
		}
		ProcessedActionResponse response = null;
		String jobAction = getName();
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + jobAction); //$NON-NLS-1$
			String resultJSON = null;
			try {
				if (packageList.hasLocalSCL(packageName)) {
					// A resource serves one request, so the upload gets its own.
					DatasourcePackagesCustomized uploadClient = EndevorRestManager.getInstance().packageAPIResource(conn);
					FormDataMultiPart form = new FormDataMultiPart();
					form.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);
					form.bodyPart(new FileDataBodyPart("sclfile", //$NON-NLS-1$
							packageList.getSCLFile(packageName).getLocation().toFile(),
							MediaType.APPLICATION_OCTET_STREAM_TYPE));
					if (uploadClient == null
							|| uploadClient.packagename(packageName).putMultipartFormDataAsJson(form, String.class,
									monitor) == null) {
						EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
						pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
						return new EndevorStatus(IStatus.ERROR, jobAction,
								UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
					}
					packageList.deleteLocalSCL(packageName);
				}

				JSONObject input = new JSONObject();
				input.put("backout", backout); //$NON-NLS-1$
				input.put("validateComponents", validateComponents); //$NON-NLS-1$
				input.put("ewfromdate", ewfromdate); //$NON-NLS-1$
				input.put("ewfromtime", ewfromtime); //$NON-NLS-1$
				input.put("ewtodate", ewtodate); //$NON-NLS-1$
				input.put("ewtotime", ewtotime); //$NON-NLS-1$
				if (notesList != null) {
					input.put("notes", new JSONArray(notesList)); //$NON-NLS-1$
				}
				resultJSON = client.packagenameAction(packageName, CAST_ACTION).putJson(input.toString(), String.class,
						monitor);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, e);
				pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction,
						jobAction + Messages.Failed + '\n' + response.getMessagesAsText(), response);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
				return new EndevorStatus(IStatus.ERROR, jobAction, UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}
			response = new ProcessedActionResponse(resultJSON);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), jobAction, e);
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);
			return new EndevorStatus(IStatus.ERROR, jobAction, jobAction + Messages.Failed, e);
		}
		EndevorRestManager.logResult(response, conn.getConnectionName(), jobAction, null);
		pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
		return new EndevorStatus(IStatus.OK, jobAction, jobAction + Messages.Ended, response);
	}
}
