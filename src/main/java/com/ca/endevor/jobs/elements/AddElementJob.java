/*
 * Runs an Endevor add or update of one element as a background job, sending a prepared multipart
 * form to the element's REST resource. The constructor resolves that resource once from the
 * options' environment, stage, system, subsystem and type. run() sends the form, turns the JSON
 * reply into a ProcessedActionResponse and reads the version-level value from the reply's API
 * messages. canceling() only sets a flag that run() reads after the request returns. Callers can
 * read getVvllForElement() to get that value.
 */
package com.ca.endevor.jobs.elements;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class AddElementJob extends Job {

    private FormDataMultiPart formDataMultiPart;
    private String elemName = ""; //$NON-NLS-N$
    private AddActionOptions addOptions;
    private Connection conn;
    /**
     * Resource client for the element's location. It is built once in the constructor, so changing
     * the location in addOptions afterwards does not redirect the request.
     */
    private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;

    public AddElementJob(String name, FormDataMultiPart parFormDataMultiPart,
            AddActionOptions addOptions, Connection conn) {
        super(name);
        this.formDataMultiPart = parFormDataMultiPart;
        this.elemName = addOptions.getElementName();
        client = EndevorRestManager.getInstance()
                .eleAPIResource(conn,
                        addOptions.getEnvironment(),
                        addOptions.getStage(),
                        addOptions.getSystem(),
                        addOptions.getSubsystem(),
                        addOptions.getType());
        this.conn = conn;
        this.addOptions = addOptions;
        // Interactive, so this job is scheduled ahead of short and long jobs.
        setPriority(Job.INTERACTIVE);
    }

    private static final String ELM_ADD = Messages.AddElementJob_elementADD ;
    /**
     * INFO until canceling() sets it to CANCEL. run() reads it after the request returns, so a
     * cancel does not stop a request already in progress.
     */
    private int status = IStatus.INFO;

    @Override
    protected EndevorStatus run(IProgressMonitor monitor) {

        ProcessedActionResponse response = null;
        String resultJSON = ""; //$NON-NLS-N$

        try {
            UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + Messages.AddElementJob_addElement + " " + elemName);
            try {
                // PUT when isDoUpdate is set and POST otherwise. Both send the same multipart form
                // to the element named in the options.
                if (addOptions.isDoUpdate()) {
                    resultJSON = client
                            .element(elemName)
                            .putMultipartFormDataAsJson(formDataMultiPart, String.class, monitor);
                } else {
                    resultJSON = client
                            .element(elemName)
                            .postMultipartFormDataAsJson(formDataMultiPart, String.class, monitor);
                }

                // A cancel that arrives during the request still lets the request finish, but its
                // reply is dropped here and is never parsed or logged as a result.
                if (status == IStatus.CANCEL) {
                    return new EndevorStatus(status, ELM_ADD,
                            ELM_ADD + Messages.Canceled);
                }
                // A null reply is reported as no server. The status code is the field's value, not
                // ERROR, and response is still null when it is logged.
                if (resultJSON == null) {
                    EndevorRestManager.logResult(response, conn.getConnectionName(),
                                    Messages.AddElementJob_addElement + " " + elemName, null);
                    return new EndevorStatus(status, Messages.AddElementJob_addElement,
                            UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-N$
                }

                response = new ProcessedActionResponse(resultJSON);

            } catch (WebApplicationException e) {
                // Any HTTP error ends the job with ERROR, with the server's response when it sent
                // a body and none otherwise.
                Response errorResponse = e.getResponse();
                if (errorResponse.hasEntity()) {
                    resultJSON = errorResponse.readEntity(String.class);
                    response = new ProcessedActionResponse(resultJSON);
                }
                EndevorRestManager.logResult(response, conn.getConnectionName(),
                                        Messages.AddElementJob_addElement + " " + elemName, e);
                return new EndevorStatus(EndevorStatus.ERROR, ELM_ADD,
                                    ELM_ADD + Messages.Ended, response);
            }

            if (response != null) {
                // The reply's API messages are read from a file, and WSUtils.determineVVLL derives
                // the version and level from that text. If the text is null, vVll keeps its
                // previous value.
                File apimsgFile = response.getFileAPIMSGS();
                String apimsg = IOUtils.readFileToString(apimsgFile);
        
                if(apimsg != null) { 
                    setVvllForElement(WSUtils.determineVVLL(apimsg));
                }
            }

        } catch (Exception e) {
            EndevorRestManager.logResult(conn.getConnectionName(),
                            Messages.AddElementJob_addElement + " " + elemName , e);
            return new EndevorStatus(IStatus.INFO, ELM_ADD,
                   ELM_ADD + Messages.Failed,
                    e);
        }
        // Reached only after a parsed reply, so the OK status always carries a non-null response.
        EndevorRestManager.logResult(response, conn.getConnectionName(),
                        Messages.AddElementJob_addElement + " " + elemName, null);
        return new EndevorStatus(EndevorStatus.OK, ELM_ADD,
                ELM_ADD + Messages.Ended, response);
    }

    @Override
    protected void canceling() {
        super.canceling();
        status = IStatus.CANCEL;
        UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + Messages.AddElementJob_addElement + Messages.HasBeenCancelled);
    }
    
    /**
     * Starts as "0100" and is replaced only when run() finds API message text. A failed or
     * canceled job leaves the default in place.
     */
    private String vVll = "0100"; //$NON-NLS-1$
    private void setVvllForElement(String determineVVLL) {
        vVll = determineVVLL;
    }

    public String getVvllForElement() {
        return vVll;
    }
}
