/*
 * Turns user actions on Endevor packages into background jobs against a connection's packages REST
 * resource, and tells the package view to redraw through property change events. Most actions
 * first get the packages resource for the current connection and quietly do nothing when there is
 * none. They then build a job name from localized messages, the package name and the connection
 * name before scheduling the job. Job results come back through syncWithUI, which records the
 * execution status on the element and picks one of the refresh paths. SCL and notes handling
 * downloads the package SCL into a file, browses it through a temporary copy, or uploads it with a
 * multipart define request. The current connection is shared state, set through setConnection and
 * read by most actions.
 */
package com.ca.endevor.model;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.packages.CastPackageJob;
import com.ca.endevor.jobs.packages.DefinePackageJob;
import com.ca.endevor.jobs.packages.DeletePackageJob;
import com.ca.endevor.jobs.packages.ListPackageForApprovalJob;
import com.ca.endevor.jobs.packages.ListPackageJob;
import com.ca.endevor.jobs.packages.ListPackagesJob;
import com.ca.endevor.jobs.packages.ListSCLPackageJob;
import com.ca.endevor.jobs.packages.NoParamPackageJob;
import com.ca.endevor.jobs.packages.ShipPackageJob;
import com.ca.endevor.service.ActionResponse;
import com.ca.endevor.service.EndevorServiceRestCustomized.DatasourcePackagesCustomized;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.wizards.CreatePackageWizard;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

/**
 * Holds the active connection and, through the inherited processing support, the processing state
 * of view elements. The static rest manager is shared by every call that needs a packages
 * resource.
 */
public class PackageViewController extends AbstractProcessingSupport
{
    /********* CONSTANTS ************************/
    public static final int REFRESH_OK = 0;
    /**
     * REFRESH_OK and REFRESH_FAIL are the only values refreshPackageList returns. FAIL means no
     * packages resource could be obtained, so no job was scheduled.
     */
    public static final int REFRESH_FAIL = 1;

    /** Refresh Type - Default */
    public static final int DEF_REFRESH = 0;
    /** Refresh Type - Single package */
    public static final int PKG_REFRESH = 1;
    /** Refresh Type - Package list */
    public static final int PKG_LIST_REFRESH = 2;
    /** Refresh Type - Package list view */
    public static final int PKG_VIEW_REFRESH = 3;

    /**
     * Size in chars of the buffer listSCLPackage uses to copy the downloaded SCL into its file; a
     * different value only changes how many reads the copy loop takes.
     */
    private static final int BUFFER_LENGTH = 256;

    /**
     * Connection that every package action uses unless a caller passes its own. setConnection and
     * getConnection write and read it under the instance lock, but refreshPackageView,
     * browseSCLPackage and editSCLPackage read it directly. Marked transient, so Java
     * serialization of the controller leaves it out.
     */
    private transient Connection currentConnection;

    /* the controller instance */
    private static PackageViewController pvc = null;
    /**
     * Fetched once when the class is initialised and used by every method that asks for a packages
     * resource. A null resource from it makes those methods return without scheduling anything.
     */
    private static EndevorRestManager rest = EndevorRestManager.getInstance();

	/********* Singleton methods ****************/
    private PackageViewController()
    {
        // private constructor
    } // endof PackageViewController()

    /**
     * Creates the one controller lazily. It is synchronized so that two threads calling at once
     * cannot each create an instance and end up holding different connections.
     */
    public static synchronized PackageViewController getInstance()
    {
        if (pvc == null)
        {
            // nobody has created the controller yet - do it
            pvc = new PackageViewController();
        } // endof if

        return pvc;
    } // endof getInstance()

	/********* business methods *****************/
    public void syncWithUI(int refreshType, ActionResponse ar,
        Connection conn, PackageViewElement pve)
    {
        // Exec status is set before any refresh so the redraw sees the final state. It is 4 when
        // the response reports an error, and 0 otherwise, including when no response was passed.
        if(pve != null){
            if(ar != null && ar.isError()){
                pve.setExecStatus(4); // execution failed
            }
            else{
                pve.setExecStatus(0); // execution ok
            }
        }
        // DEF_REFRESH has no break, so it clears the element's processing mark and then falls
        // through into default, which redraws only that element; any unknown refresh type also
        // lands in default. PKG_LIST_REFRESH refetches the whole list quietly for the given
        // connection, and PKG_VIEW_REFRESH only redraws the view.
        switch(refreshType){
        case DEF_REFRESH: {
            if(pve != null){
                removeProcessingElement(pve);
            }
        }
        default:
            if(pve != null){
                refreshPackagesInPackageView(new PackageViewElement[] { pve });
            }
            break;
        case PKG_REFRESH:{
            if(pve != null){
                // Refetches just this package by its id, on the given connection, or on the
                // current one when conn is null.
                refreshPackage(pve.getPkgId(), conn);
            }
            break;
        }
        case PKG_LIST_REFRESH:{
            refreshPackageList(conn, true);
            break;
        }
        case PKG_VIEW_REFRESH:
            refreshPackageView();
            break;
        }

    } // endof syncWithUI()

    /**
     * The refresh is queued to the UI thread and reads currentConnection only when it runs, so it
     * shows whatever connection is current by then.
     */
    public synchronized void setConnection(Connection connection)
    {
        currentConnection = connection;
        refreshPackageView();
    } // endof setConnection()

    public synchronized Connection getConnection()
    {
        return currentConnection;
    } // endof getConnection()

    public void refreshPackage(String packageName, Connection pConn)
    {
        // A null connection argument means the current connection; refreshPackageList and
        // getListOfPackagesForApproval default the same way.
        Connection conn = (pConn == null) ? currentConnection : pConn;
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to list packages
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorRefreshPackage)
                .append(packageName).append(Messages.PackageViewController_in)
                .append(conn.getConnectionName()).toString();
        // The job gets the connection resolved here together with its resource, so a later
        // setConnection does not redirect it.
        ListPackageJob listPkgJob = new ListPackageJob(jobName, conn,
                packageName, endevorPackages);
        // Handed to the plugin job manager and not awaited, so the method returns before the
        // package is fetched.
        EndevorPluginJobManager.getInstance().schedule(listPkgJob);
    } // endof refreshPackage()

    public int refreshPackageList(Connection pConn, boolean isQuiet)
    {
        Connection conn = (pConn == null) ? currentConnection : pConn;
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return REFRESH_FAIL;
        }

        // call the REST service to list packages
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorRefreshPackagesIn)
                .append(conn.getConnectionName()).toString();
        ListPackagesJob listPkgsJob = new ListPackagesJob(jobName, conn,
                endevorPackages, isQuiet);
        // Unlike the single-package refresh, the list job goes through scheduleBlocking. The
        // REFRESH_OK below only reports that a resource was found and the job handed over, not
        // what the job itself produced.
        EndevorPluginJobManager.getInstance().scheduleBlocking(listPkgsJob);

        return REFRESH_OK;
    } // endof refreshPackageList()

    public void getListOfPackagesForApproval(Connection pConn)
    {
        Connection conn = (pConn == null) ? currentConnection : pConn;
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }
        // The connection's user name is passed on as the approver id for the approval list job.
        String approverId = conn.getUserName();

        // call the REST service to list packages for approval
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorWaitForListPackagesActionFor)
                .append(conn.getConnectionName()).toString();
        ListPackageForApprovalJob listPkgsForApprJob = new ListPackageForApprovalJob(
                jobName, conn, approverId, endevorPackages);
        // Scheduled without waiting, like refreshPackage.
        EndevorPluginJobManager.getInstance().schedule(listPkgsForApprJob);

    } // endof getListOfPackagesForApproval()

    /**
     * Processes the package filter and calls the correct subroute
     *
     * @param currentCn
     *            - the connection whose package filter is used
     * @param approverId
     *            - the approver id passed to the service
     * @param client
     *            - the packages resource of the REST service
     * @param monitor
     *            - the progress monitor
     * @return The json response
     * @throws Exception
     */
    public String processPackageFilter(Connection currentCn,
            String approverId,
            DatasourcePackagesCustomized client, IProgressMonitor monitor)
            throws Exception
    {
        // The connection's filter is compared below with a freshly built default filter, to tell
        // whether a specific package name was set.
        PackageFilter pf = currentCn.getPackageFilter();
        PackageFilter dfltPf = new PackageFilter();
        DatasourcePackagesCustomized endevorPackages = client;
        if (endevorPackages == null)
        {
            // A null resource is reported as a bare exception with no message text.
            throw new Exception();
        }
        // Without filtering options, the whole package list is requested with no filter parameters
        // and no progress monitor.
        if (!currentCn.isFilteringOptionsSet())
        {
            return endevorPackages.getAsJson(String.class, null);
        }
        // no specific package name - filter over all packages
        if (dfltPf.getPackageName().equals(pf.getPackageName()))
        {
            // A package name equal to the default filter's means no specific name was chosen, so
            // the status list, type, enterprise and promotion settings apply across all packages.
            // Any other name goes through packagenameCustomized with the same parameters. The from
            // and to dates are null in both branches.
            return endevorPackages.getAsJson(
                    pf.getPackageStatus().getStatusList(), // action status
                    pf.getPackageType(), // package type
                    pf.getEnterprisePackage(), // enterprise package
                    pf.getPackagePromotion(), // promotion
                    null, null, // from/to date
                    approverId, // approver
                    String.class, monitor);
        }
        else
        {
            // process complete package name
            return endevorPackages.packagenameCustomized(pf.getPackageName())
                    .getAsJson(
                            pf.getPackageStatus().getStatusList(), // action
                                                                   // status
                            pf.getPackageType(), // package type
                            pf.getEnterprisePackage(), // enterprise package
                            pf.getPackagePromotion(), // promotion
                            null, null, // from/to date
                            approverId, // approver
                            String.class, monitor);
        } // endof if
    } // endof processPackageFilter()

    /**
     * Execute, commit, reset, approve and deny each build a NoParamPackageJob against the current
     * connection and start it with Job.schedule directly, not through the plugin job manager. They
     * differ only in job name, priority and, for approve and deny, the notes list.
     */
    public void executePackage(String packageName)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to execute package
        Job executePackage = new NoParamPackageJob(
                Messages.PackageViewController_Execute, conn, packageName,
                endevorPackages);
        // Execute alone gets Job.LONG priority, so the Eclipse job manager runs it after waiting
        // shorter jobs. The other four actions use Job.SHORT.
        executePackage.setPriority(Job.LONG);
        executePackage.schedule();

    } // endof executePackage()

    public void commitPackage(String packageName)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to commit package
        Job commitPackage = new NoParamPackageJob(
                Messages.PackageViewController_Commit, conn, packageName,
                endevorPackages);
        commitPackage.setPriority(Job.SHORT);
        commitPackage.schedule();

    } // endof commitPackage()

    public void resetPackage(String packageName)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to reset package
        Job resetPackage = new NoParamPackageJob("Reset", conn, packageName,
                endevorPackages);
        resetPackage.setPriority(Job.SHORT);
        resetPackage.schedule();

    } // endof resetPackage()

    /**
     * notesList is handed to the job as given; this method neither copies nor checks it.
     */
    public void approvePackage(String packageName, ArrayList<String> notesList)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to approve package
        Job approvePackage = new NoParamPackageJob("Approve", conn,
                packageName, endevorPackages, notesList);
        approvePackage.setPriority(Job.SHORT);
        approvePackage.schedule();

    } // endof approvePackage()

    public void denyPackage(String packageName, ArrayList<String> notesList)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to deny package
        Job approvePackage = new NoParamPackageJob("Deny", conn, packageName,
                endevorPackages, notesList);
        approvePackage.setPriority(Job.SHORT);
        approvePackage.schedule();

    } // endof denyPackage()

    /**
     * Opens the create-package wizard preset with an existing package name and an update title, so
     * the same wizard serves both creating and updating.
     */
    public void updatePackage(String packageName)
    {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Call new wizard
        CreatePackageWizard wizard = new CreatePackageWizard();
        wizard.setWindowTitle(UIPlugin
                .bind(Messages.PackageViewController_EndevorSCMUpdatePackage));
        wizard.setPackageName(packageName);
        IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
        // getActiveWorkbenchWindow returns null when no workbench window is active or when it is
        // called off the UI thread. In that case the wizard is dropped without any message.
        if (activeWindow == null)
        {
            return;
        }
        WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
        // WizardDialog opens modally, so this call blocks until the wizard closes.
        dialog.open();
    } // endof updatePackage()

    /**
     * Destination, option and prefix reach the job unchecked. The job runs through the plugin job
     * manager, and this method returns before the ship completes.
     */
    public void shipPackage(String packageName,
            String destination,
            String option,
            String prefix)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // call the REST service to ship package
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorShipPackage)
                .append(packageName).append(Messages.PackageViewController_in)
                .append(conn.getConnectionName()).toString();
        ShipPackageJob shipJob = new ShipPackageJob(jobName, conn, packageName,
                endevorPackages);
        shipJob.setOptions(destination, option, prefix);
        EndevorPluginJobManager.getInstance().schedule(shipJob);
    } // endof shipPackage()

    public void castPackage(String packageName,
            String backout,
            String validateComponents,
            String ewfromdate,
            String ewfromtime,
            String ewtodate,
            String ewtotime,
            ArrayList<String> notesList)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // When a local SCL copy exists the user must confirm first, since the cast uses that file.
        // Only result 0, the first button, lets the cast go on; any other result ends the method.
        if (conn.getPackageList().hasLocalSCL(packageName))
        {
            // inform the user about the existing SCL file that will be used
            // by the cast operation
            String title, text;
            title = UIPlugin.bind("PackageView.CastSCLPopup.title"); //$NON-NLS-1$
            text = UIPlugin.bind("PackageView.CastSCLPopup.text"); //$NON-NLS-1$

            BasicMessageDialog dialog = new BasicMessageDialog(
                    MessageDialog.QUESTION, title, text, false);
            if (dialog.open() != 0)
                return;
        }

        // call the REST service to cast package
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorCastPackage)
                .append(packageName).append(Messages.PackageViewController_in)
                .append(conn.getConnectionName()).toString();
        CastPackageJob castJob = new CastPackageJob(jobName, conn, packageName,
                endevorPackages, notesList);
        // Backout, component validation and the execution window dates and times are passed as
        // strings, with no checks here.
        castJob.setOptions(backout, validateComponents, ewfromdate, ewfromtime,
                ewtodate, ewtotime);
        EndevorPluginJobManager.getInstance().schedule(castJob);

    } // endof castPackage()

    /**
     * Uses the same wizard as updatePackage, but it is seeded through setModelPackageName and
     * keeps its default title.
     */
    public void createPackage(String modelPackageName)
    {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Call new wizard
        CreatePackageWizard wizard = new CreatePackageWizard();
        wizard.setModelPackageName(modelPackageName);
        IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
        if (activeWindow == null)
        {
            return;
        }
        WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
        dialog.open();
    } // endof createPackage()

    public void deletePackage(String packageName)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // confirm delete
        String title, text;
        title = Messages.PackageViewController_PackageDelete;
        text = UIPlugin.bind(
                "PackageViewController.PackageDeleteConfirm", packageName); //$NON-NLS-1$

        BasicMessageDialog dialog = new BasicMessageDialog(
                MessageDialog.QUESTION, title, text, false);
        // Only result 1 cancels. Any other value returned by the confirmation dialog goes on to
        // schedule the delete.
        if (dialog.open() == 1)
            return; // user canceled the operation

        // call the REST service to delete package
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorDeletePackage)
                .append(packageName).append(Messages.PackageViewController_in)
                .append(conn.getConnectionName()).toString();
        DeletePackageJob deleteJob = new DeletePackageJob(jobName, conn,
                packageName, endevorPackages);
        EndevorPluginJobManager.getInstance().schedule(deleteJob);

    } // endof deletePackage()

    /**
     * Marks the element as processing, with the processing label, through the inherited support.
     * syncWithUI clears that mark only for DEF_REFRESH.
     */
    public void setRefreshForExecutingPkgs(PackageViewElement pve)
    {
        setProcessingForElement(pve, Messages.PackageViewController_processing);
    } // endof setRefreshForExecutingPkgs()

    public void refreshPackageView()
    {
        // The event fires on the UI thread through asyncExec, so listeners may touch widgets. The
        // connection it carries is read when the runnable runs, not when this method is called.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                pcs.firePropertyChange(Messages.PackageViewController_packages,
                        null, currentConnection);
            }
        });
    } // endof refreshPackageView()

    public void refreshPackagesInPackageView(
            final PackageViewElement[] packagesToUpdate)
    {
        // Same pattern, but the updatePackages property carries only the given elements, so
        // listeners can update those elements instead of the whole list.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                pcs.firePropertyChange(
                        Messages.PackageViewController_updatePackages, null,
                        packagesToUpdate);
            }
        });
    } // endof refreshPackagesInPackageView()

    /**
     * Queues the SCL download as background work. Unlike the other actions it looks up no packages
     * resource first, and it returns before the file is written.
     */
    public void listSCLPackageJob(String packageName, File sCLFile,
            boolean lockPackage)
    {
        Connection conn = getConnection();

        // call the REST service for browse package SCL
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorListPackageSCL)
                .append(packageName).append(Messages.PackageViewController_in)
                .append(conn.getConnectionName()).toString();
        ListSCLPackageJob castJob = new ListSCLPackageJob(jobName, conn,
                packageName);
        castJob.setOptions(sCLFile);
        EndevorPluginJobManager.getInstance().schedule(castJob);
    } // endof listSCLPackageJob()

    /**
     * Downloads the package SCL synchronously and writes it to sCLFile; failures are logged and
     * then thrown to the caller. If no packages resource is available, it returns quietly and
     * writes nothing.
     */
    public void listSCLPackage(String packageName, File sCLFile, IProgressMonitor monitor) throws Exception
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest.packageAPIResource(conn);
        if (endevorPackages == null)
        {
            return;
        }

        // A null package name shows as an empty string in the log, but it is still passed to
        // packagenameSCL below.
        UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.PackageViewController_ListPackageSCLFor + (packageName == null ? ""
                        : packageName)); //$NON-NLS-1$

        InputStream resultStream = null;
        Response response = null;
        try
        {
            // The SCL is fetched as a raw octet-stream Response, so the status can be checked
            // before the body is copied.
            response = endevorPackages.packagenameSCL(packageName).getAsOctetStream(Response.class, monitor);
        }
        
        catch(WebApplicationException e)
        {
            EndevorRestManager.logResult(conn.getConnectionName(), Messages.PackageViewController_ListPackageSCLFor
                + (packageName == null ? ""
                        : packageName), e); //$NON-NLS-1$

            // Rethrown unchanged after logging, so the caller sees the original JAX-RS error.
            throw e;
        }
        
        // A missing response becomes an exception carrying the no-response message, logged before
        // it is thrown.
        if (response == null)
        {
            Exception e = new Exception(Messages.PackageViewController_NoResponseReceivedForTheRequest);
            EndevorRestManager.logResult(conn.getConnectionName(), Messages.PackageViewController_ListPackageSCLFor
                + (packageName == null ? ""
                        : packageName), e); //$NON-NLS-1$
            
            throw e;
        }

        // The body is taken as a stream here. It is copied to the file only if neither status
        // check below throws.
        resultStream = response.readEntity(InputStream.class);
        String resultJSON = ""; //$NON-NLS-1$

        // Any status of 400 or above is an error. The body, when present, is parsed as an action
        // response whose messages go into the thrown exception; without a body, the empty string
        // is parsed.
        if (response.getStatus() >= 400)
        {
            if(response.hasEntity())
            {
                resultJSON = response.readEntity(String.class);
            }
            
            ProcessedActionResponse actionResponse = null;
            
            try
            {
                actionResponse = new ProcessedActionResponse(resultJSON);
            }
            
            catch (Exception e)
            {
                // If the error body cannot be parsed, the parse error is logged and printed, and
                // an exception with a generic failure message is thrown in its place.
                EndevorRestManager.logResult(conn.getConnectionName(), Messages.PackageViewController_ListPackageSCL,
                        e); //$NON-NLS-1$
            	e.printStackTrace();
            	String newExMessage = Messages.PackageViewController_ListPackageSCLActionResponseProcessingHasFailed; //$NON-NLS-1$
                throw new Exception(newExMessage);
            }
            
            EndevorRestManager.logResult(actionResponse, conn.getConnectionName(), 
                Messages.PackageViewController_ListPackageSCL, null);

            // For example, a 404 whose body parses to two messages becomes one exception holding
            // the messages label followed by both messages as text.
            throw new Exception(Messages.PackageViewController_Messages + actionResponse.getMessagesAsText());
        }
        
        // 204 means the server answered with no content, which is treated as the package not being
        // found. This check runs only once statuses of 400 and above have been ruled out.
        if(response.getStatus() == 204)
        {
            Exception e = new Exception(Messages.PackageViewController_PackageWasNotFound);
            EndevorRestManager.logResult(conn.getConnectionName(), Messages.PackageViewController_ListPackageSCLFor
                + (packageName == null ? ""
                        : packageName), e); //$NON-NLS-1$

            throw e;
        }

        // now write the result to our temp file
        InputStreamReader inReader = new InputStreamReader(resultStream);
        // InputStreamReader decodes the stream and FileWriter encodes the output, both with the
        // platform default charset, in chunks of up to BUFFER_LENGTH chars.
        char[] buffer = new char[BUFFER_LENGTH];
        // The file is opened with append set to false, so an earlier download is overwritten
        // rather than added to.
        try (FileWriter fileWriter = new FileWriter(sCLFile, false))
        {
            int len = -1;
            while ((len = inReader.read(buffer)) != -1)
            {
                // new check if exists as a user can manually delete the file
                // later
                if (!sCLFile.exists())
                    sCLFile.createNewFile();

                // Only the first len chars are written, because a read may fill the buffer only
                // partly; 600 chars, for example, can arrive as 256, 256 and 88.
                fileWriter.write(buffer, 0, len);
            } // endof while

            fileWriter.flush();
            fileWriter.close();
        } // endof try
        catch (Exception e)
        {
            // Any read, write or createNewFile error is logged and replaced by a generic
            // write-failed exception, so the cause is only in the log.
            EndevorRestManager.logResult(conn.getConnectionName(), 
                Messages.PackageViewController_AfterListSCLWriteToFile, e); //$NON-NLS-1$

        	String newExMessage = Messages.PackageViewController_ListPackageSCLActionWriteToFileHasFailed; //$NON-NLS-1$
            throw new Exception(newExMessage);
        }
        
        // Logged only when the whole copy succeeded.
        EndevorRestManager.logResult(conn.getConnectionName(), 
            Messages.PackageViewController_ListPackageSCLFor + packageName + 
            Messages.PackageViewController_Ended, null); //$NON-NLS-1$

    } // endof listSCLPackage()

    /**
     * Shows the package SCL in an editor through a temporary copy, so the local or downloaded SCL
     * file itself is never what the editor opens.
     */
    public void browseSCLPackage(String packageName)
    {
        boolean browseLocal = false;

        Connection conn = getConnection();

        // if a local SCL file exists, ask the user whether to browse the
        // local or the remote SCL file
        if (conn.getPackageList().hasLocalSCL(packageName))
        {
            String title = UIPlugin.bind("PackageView.SelectSCLPopup.title", packageName);
            String text = UIPlugin.bind("PackageView.SelectSCLPopup.text", packageName);
            String button0 = UIPlugin.bind("PackageView.SelectSCLPopup.btn.localSCL");
            String button1 = UIPlugin.bind("PackageView.SelectSCLPopup.btn.remoteSCL");
            String button2 = UIPlugin.bind("UIPlugin.Cancel");
            BasicMessageDialog dialog = new BasicMessageDialog(title, null, text, 
                MessageDialog.WARNING, new String[]{button0,button1,button2}, 1);
            
            // Button 0 browses the local copy and 2 cancels; result 1, or any other value, leaves
            // browseLocal false and browses the remote SCL.
            int choice = dialog.open();
            if(choice == 2)
            {
                return;
            }
            else if(choice == 0)
            {
                // browse local copy
                browseLocal = true;
            }
        }

        // get a temporary file to store the browse contents
        File tempBrowseSCLFile = null;
        // The remote extension is the default; the local branch below replaces it with the local
        // extension.
        String extension = "." + UIPlugin.bind("PackageSCL.Browse.Remote.ext")//$NON-NLS-1$ //$NON-NLS-2$                
        ;
        try
        {
            // createTempFile needs a prefix of at least three characters, so a shorter package
            // name is padded, and adds ".tmp" when the suffix is null. On any failure the error
            // is logged and nothing is browsed.
            tempBrowseSCLFile = File.createTempFile(StringUtils.rightPad(packageName, 3, '_'), null);
        } // endof try
        catch (Exception e)
        {
            EndevorRestManager.logResult(conn.getConnectionName(), 
                Messages.PackageViewController_BeforeBrowseSCLCreateTempFile, e); //$NON-NLS-1$
            return;
        }

        // get the SCL file contents - get a copy of the local one or a 
        // download from remote
        if (!browseLocal)
        {
            // get a download from remote
        	ListPackageSCLProgressDialog listSCLDialog = new ListPackageSCLProgressDialog(
                packageName, tempBrowseSCLFile);
            // The download dialog runs on the UI thread and this call waits for it. If it fails,
            // nothing is opened.
            Display.getDefault().syncExec(listSCLDialog);
            if (!listSCLDialog.isOK())
            {
                return;
            }
        }
        else
        {
            // get a copy of the local SCL file
            // also - use the local extension for the temp file
            extension = "." + UIPlugin.bind("PackageSCL.Browse.Local.ext");//$NON-NLS-1$ //$NON-NLS-2$
            IFile sclFileResource = currentConnection.getPackageList()
                    .getSCLFile(packageName);
            // The workspace file's raw location is turned into a java.io.File so that FileUtils
            // can copy it.
            File sclLocalFile = new File(sclFileResource.getRawLocationURI());
            try
            {
                // copy the local SCL file to the temp file
                FileUtils.copyFile(sclLocalFile, tempBrowseSCLFile);
            } // endof try
            catch (Exception e)
            {
                EndevorRestManager.logResult(conn.getConnectionName(), 
                    Messages.PackageViewController_BrowseSCLCopyLocalFileToTemp, e); //$NON-NLS-1$

                // A copy failure is logged both as a result and in the plugin error log, and then
                // browsing stops.
                UIPlugin.logError("[" + conn.getConnectionName() + "] ", e); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            } // endof catch
        } // endof if

        // create a file resource link
        IFile browseSCLLink = FileUtils.getFileResourceLink(tempBrowseSCLFile,
                packageName + extension, conn.getConnectionName(),
                UIPlugin.getPackagesProject(), true);
        // open the temp contents in an editor
        conn.openPackageSCL(browseSCLLink);
    } // endof browseSCLPackage()

    /**
     * Makes sure a package SCL file is available locally. It returns false only when a synchronous
     * download fails; true is also returned for an existing local copy and for a download that was
     * only queued as a job.
     */
    public boolean getSCLPackage(String packageName, 
        boolean getFromRemote, boolean runAsJob, boolean lockPackage)
    {
        Connection conn = getConnection();

        // if a local SCL exists and the caller does not want the remote one,
        // use the local copy
        if (conn.getPackageList().hasLocalSCL(packageName) && !getFromRemote)
        {
            // A local copy is used unless getFromRemote forces a download.
            return true;
        }

        // a remote download is necessary
        IFolder folder = conn.getPackagePath();

        // destination file: last download wins
        String packagePath = new StringBuilder()
                .append(folder.getRawLocation().makeAbsolute().toString())
                .append(File.separator).append(packageName).toString();
        // The target is the package name, with no extension, inside the connection's package
        // folder; folder /ws/pkgs and package PKG1 give /ws/pkgs/PKG1, and each download replaces
        // the last one.
        File pkgSCLFile = new File(packagePath);

        if (runAsJob)
        {
            // run this as a job if asked to
            listSCLPackageJob(packageName, pkgSCLFile, lockPackage);
            // True here only means the job was scheduled; the file may not be written yet.
            return true;
        } // endof if

        // run in the current thread
        ListPackageSCLProgressDialog listSCLDialog = 
            new ListPackageSCLProgressDialog(packageName, pkgSCLFile);
        // Otherwise the download runs under a progress dialog on the UI thread, and the dialog's
        // result becomes the return value.
        Display.getDefault().syncExec(listSCLDialog);
        if (!listSCLDialog.isOK())
        {
            return false;
        }
        return true;
    } // endof getSCLPackage()

    public void editSCLPackage(String packageName, boolean getFromRemote)
    {
        // runAsJob is false here, so the file is in place before it is opened, and a failed
        // download opens nothing.
        if (this.getSCLPackage(packageName, getFromRemote, false, false))
        {
            currentConnection.openPackageSCL(packageName);
        }
    } // endof editSCLPackage()

    public void updatePackageSCL(String packageName, String sclFilePath)
    {
        // prompt for validate
        String title, text, validateSCL = Messages.PackageViewController_No;
        title = UIPlugin.bind("PackageView.UpdateSCLPopup.title", packageName);
        text = UIPlugin.bind("PackageView.UpdateSCLPopup.text");

        BasicMessageDialog dialog = new BasicMessageDialog(
                MessageDialog.QUESTION, title, text, true);
        // Result 0 sends validateSCL Yes, 2 cancels, and any other result keeps the default No.
        int choice = dialog.open();
        if (choice == 2)
        {
            // the user has clicked Cancel
            return;
        }
        else if (choice == 0)
            validateSCL = Messages.PackageViewController_Yes;
            
        // Updates the existing package from the edited SCL file, with deleteLocalSCL set to true
        // for the job. Every null argument leaves that form field out of the request.
        definePackage(true/* delete local SCL */, false, packageName, sclFilePath, 
            null, null, null, null, null, null, null, null, null, 
            validateSCL, null, null, null, null, null);
            
    } // endof updatePackageSCL()

    public void updatePackageNotes(String packageName, String notesFilePath)
    {
        // Sends only the notes path and validateSCL No, and keeps the local SCL. The path goes as
        // the text value of the notesfile field, not as an uploaded file the way sclfile is.
        definePackage(false/* keep local SCL */, false, packageName, null, null, 
            notesFilePath, null, null, null, null, null, null, null,
            Messages.PackageViewController_No, null, null, null, null, null);
    } // endof updatePackageNotes()
    
    public void definePackage(DefinePackageParameters parms, boolean doCreate)
    {
        // The wizard path creates a package, or updates the one it was opened for, and never
        // deletes a local SCL.
        definePackage(false, doCreate, parms.getPkgId(), parms.getSclFilePath(), 
            parms.getDescription(), parms.getNotes(), parms.getPkgType(), 
            parms.isSharablePkg(), parms.isEnableBackout(), 
            parms.isAppend2Pkg(), parms.getCpyPkgId(), parms.getImportDsn(), 
            parms.getImportMember(), parms.isValidateSCL(), 
            parms.isPromPkg(), parms.getEwFromDate(), parms.getEwFromTime(), 
            parms.getEwToDate(), parms.getEwToTime());
    }

    /**
     * Builds a multipart form holding only the options that have a non-empty value and hands it to
     * a background define job. Null and empty strings are treated alike and left out.
     */
    public void definePackage(boolean deleteLocalSCL, boolean doCreate, 
        String packageName, String sclFilePath, String description, 
        String notes, String type, String sharable, String backout, 
        String append, String frompackage, String fromdsn, String frommember,
        String validateSCL, String promotion, String ewfromdate, 
        String ewfromtime, String ewtodate, String ewtotime)
    {
        Connection conn = getConnection();
        DatasourcePackagesCustomized endevorPackages = rest
                .packageAPIResource(conn);
        boolean isAppendValid = false; // append is only sent together with
                                       // one of the sources below
        if (endevorPackages == null)
        {
            return;
        }

        FormDataMultiPart formDataMultiPart = new FormDataMultiPart();
        formDataMultiPart.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);

        if (type != null && !type.isEmpty())
        {
            formDataMultiPart.field("type", type); //$NON-NLS-1$
        }
        if (sharable != null && !sharable.isEmpty())
        {
            formDataMultiPart.field("sharable", sharable); //$NON-NLS-1$
        }
        if (backout != null && !backout.isEmpty())
        {
            formDataMultiPart.field("backout", backout); //$NON-NLS-1$
        }
        if (frompackage != null && !frompackage.isEmpty())
        {
            formDataMultiPart.field("fromPackage", frompackage); //$NON-NLS-1$
            // Each of the three copy sources, like the SCL file below, makes an append value
            // eligible to be sent.
            isAppendValid = true;
        }
        if (fromdsn != null && !fromdsn.isEmpty())
        {
            formDataMultiPart.field("fromDSN", fromdsn); //$NON-NLS-1$
            isAppendValid = true;
        }
        if (frommember != null && !frommember.isEmpty())
        {
            formDataMultiPart.field("fromMember", frommember); //$NON-NLS-1$
            isAppendValid = true;
        }
        if (validateSCL != null && !validateSCL.isEmpty())
        {
            formDataMultiPart.field("validateSCL", validateSCL); //$NON-NLS-1$
        }
        if (promotion != null && !promotion.isEmpty())
        {
            formDataMultiPart.field("promotion", promotion); //$NON-NLS-1$
        }
        if (ewfromdate != null && !ewfromdate.isEmpty())
        {
            formDataMultiPart.field("ewfromdate", ewfromdate); //$NON-NLS-1$
        }
        if (ewfromtime != null && !ewfromtime.isEmpty())
        {
            formDataMultiPart.field("ewfromtime", ewfromtime); //$NON-NLS-1$
        }
        if (ewtodate != null && !ewtodate.isEmpty())
        {
            formDataMultiPart.field("ewtodate", ewtodate); //$NON-NLS-1$
        }
        if (ewtotime != null && !ewtotime.isEmpty())
        {
            formDataMultiPart.field("ewtotime", ewtotime); //$NON-NLS-1$
        }
        if (description != null && !description.isEmpty())
        {
            formDataMultiPart.field("description", description); //$NON-NLS-1$
        }
        if (sclFilePath != null && !sclFilePath.isEmpty())
        {
            // The SCL is attached as a file part named sclfile with the octet-stream media type.
            final FileDataBodyPart sclfileDataBodyPart = new FileDataBodyPart(
                    "sclfile", new File(sclFilePath), //$NON-NLS-1$
                    MediaType.APPLICATION_OCTET_STREAM_TYPE);
            formDataMultiPart.bodyPart(sclfileDataBodyPart);
            isAppendValid = true;
        }
        // Append is dropped when no source was given. For example, append Y with only a
        // description sends no append field, while append Y with fromPackage P1 sends both fields.
        if (append != null && !append.isEmpty() && isAppendValid)
        {
            formDataMultiPart.field("append", append); //$NON-NLS-1$
        }
        if (notes != null && !notes.isEmpty())
        {
            formDataMultiPart.field("notesfile", notes); //$NON-NLS-1$
        }

        try
        {
            // The form is closed before the job is scheduled. A close failure is only logged, and
            // the job still runs with the form as built.
            formDataMultiPart.close();
        }
        catch (IOException e)
        {
            EndevorRestManager.logResult(conn.getConnectionName(), 
                Messages.PackageViewController_DefinePackage, e); //$NON-NLS-1$
        }

        // call the REST service to execute
        String jobName = new StringBuilder(
                Messages.PackageViewController_EndevorDefinePackage)
                .append(packageName).append(Messages.PackageViewController_in)
                .append(conn.getConnectionName()).toString();
        DefinePackageJob defineJob = new DefinePackageJob(jobName, conn,
                packageName, endevorPackages);
        // The form, doCreate and deleteLocalSCL all reach the job through setOptions, and this
        // method does not wait for the job.
        defineJob.setOptions(formDataMultiPart, doCreate, deleteLocalSCL);
        EndevorPluginJobManager.getInstance().schedule(defineJob);

    } // endof definePackage()

    /**
     * Fills the inherited arrays with one entry per blue blinking colour, in the same order, each
     * paired with a delay of 200. numberOfResources is set first because both arrays are sized
     * from it.
     */
    @Override
    protected void loadResourceArrays()
    {
        // set blue blinking color
        numberOfResources = ICAUIConstants.BG_BLUE_BLINKING_COLORS.length;
        delayArray = new int[numberOfResources];
        resourcesArray = new Color[numberOfResources];
        int tempIndex = 0;
        for (Color color : ICAUIConstants.BG_BLUE_BLINKING_COLORS)
        {
            resourcesArray[tempIndex] = color;
            delayArray[tempIndex] = 200;
            tempIndex++;
        }
    }

} // endof class PackageViewController
