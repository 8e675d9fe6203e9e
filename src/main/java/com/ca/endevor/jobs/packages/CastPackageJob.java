package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.PackageList;
import com.ca.endevor.service.EndevorServiceRestCustomized.DatasourcePackagesCustomized;

import java.util.ArrayList;

import javax.ws.rs.core.MediaType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.json.JSONObject;

/**
 * Casts a package. A local SCL file of the package is first sent as the package's SCL (and then
 * deleted), as the user was told before the cast. The package shows that it is processing until
 * it has been read again.
 */
public class CastPackageJob extends NoParamPackageJob {

	private static final String CAST_ACTION = "Cast"; //$NON-NLS-1$

	private String backout;
	private String validateComponents;
	private String ewfromdate;
	private String ewfromtime;
	private String ewtodate;
	private String ewtotime;

	public CastPackageJob(String jobName, Connection conn, String packageName, DatasourcePackagesCustomized pk,
			ArrayList<String> notesList) {
		super(jobName, CAST_ACTION, conn, packageName, pk, notesList);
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
	protected JSONObject input() {
		JSONObject input = super.input();
		input.put("backout", backout); //$NON-NLS-1$
		input.put("validateComponents", validateComponents); //$NON-NLS-1$
		input.put("ewfromdate", ewfromdate); //$NON-NLS-1$
		input.put("ewfromtime", ewfromtime); //$NON-NLS-1$
		input.put("ewtodate", ewtodate); //$NON-NLS-1$
		input.put("ewtotime", ewtotime); //$NON-NLS-1$
		return input;
	}

	/**
	 * Sends the local SCL first, when there is one; no answer to that ends the job as no answer to
	 * the cast does.
	 */
	@Override
	protected String request(IProgressMonitor monitor) throws Exception {
		PackageList packageList = conn.getPackageList();
		if (packageList.hasLocalSCL(packageName)) {
			// A resource serves one request, so the upload gets its own.
			DatasourcePackagesCustomized uploadClient = EndevorRestManager.getInstance().packageAPIResource(conn);
			FormDataMultiPart form = new FormDataMultiPart();
			form.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);
			form.bodyPart(new FileDataBodyPart("sclfile", //$NON-NLS-1$
					packageList.getSCLFile(packageName).getLocation().toFile(),
					MediaType.APPLICATION_OCTET_STREAM_TYPE));
			if (uploadClient == null
					|| uploadClient.packagename(packageName).putMultipartFormDataAsJson(form, String.class, monitor) == null) {
				return null;
			}
			packageList.deleteLocalSCL(packageName);
		}
		return super.request(monitor);
	}
}
