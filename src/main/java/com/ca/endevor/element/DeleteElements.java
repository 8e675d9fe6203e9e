/*
 * Deletes selected elements and local files as a progress-monitored runnable. Elements are removed
 * either by scheduling one delete job per element or, in package mode, by writing delete SCL into
 * the project's context package. run() picks the mode and may show an options dialog or a yes/no
 * confirmation on the UI thread. The dialog's return code is kept in status, which later steps
 * read to decide whether to go on and whether package writes append. Local files are deleted after
 * the element work.
 */
package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.DeleteActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.DeleteElementJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.scl.DeleteSCL;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.ActionOptionsDialog;
import com.ca.endevor.ui.dialogs.DeleteActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public class DeleteElements implements IRunnableWithProgress {

    /**
     * Set only after a package write, so it forces later package writes to append and gates the
     * tree refresh at the end of run().
     */
    private boolean atLeastOneProcessed = false;
    /**
     * Return code of whichever dialog run() opened; stays SWT.NONE (0) when no dialog is shown.
     */
    private int status = SWT.NONE;
    private List<EndevorModelEntity> elementList;
    private List<IFile> fileList;
    private IProject prj;
    private boolean toPackage = false;
    private IPreferenceStore store;
    private IWorkbenchPage activePage;

    public DeleteElements(List<EndevorModelEntity> elementList, List<IFile> fileList, boolean toPackage) {
        IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
        this.activePage = workbench.getActiveWorkbenchWindow().getActivePage();
        // Used as is when only local files are deleted; otherwise run() replaces it with the first
        // element's project.
        this.prj = ProjectController.getInstance().getSelectedProject();
        this.elementList = elementList;
        this.fileList = fileList;
        this.toPackage = toPackage;
        this.store = UIPlugin.getDefault().getPreferenceStore();
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        boolean multipleElements = elementList.size() > 1;

        // With no elements but some files, only local copies go, so a plain yes/no confirmation
        // replaces the options dialog.
        boolean onlyLocal = false;
        if (elementList.size() <= 0 && fileList.size() > 0) {
            onlyLocal = true;
        } else {
            BaseElement firstEle = (BaseElement) elementList.get(0);
            prj = firstEle.getProject();
        }
        final String contextPackage = this.toPackage ? prj.getContextPackage() : "";

        monitor.beginTask(Messages.DeleteElements_DeletingElement, elementList.size() + fileList.size());
        // Built before any dialog and handed to it, so the same object later feeds the delete jobs
        // or the SCL.
        final DeleteActionOptions options = getOptionsFromPrefStore();
        
        if (store.getBoolean("pref_ao_del_always_open_ao_dialog")
                && !onlyLocal) {
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {

                    final DeleteActionOptionsDialog aod = new DeleteActionOptionsDialog(Display.getDefault()
                            .getActiveShell(), options, multipleElements, contextPackage);
                    status = aod.open();
                }
            });
        }
        else if (onlyLocal) {
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    final String title = Messages.DeleteElements_ConfirmDialogTitle;
                    final String message = Messages.DeleteElements_ConfirmDialogMessage;

                    // open() returns the pressed button's index. Yes gives 0, equal to SWT.NONE,
                    // so deletion goes on. No, the default at index 1, equals
                    // IDialogConstants.CANCEL_ID and ends run() below.
                    final MessageDialog dialog = new MessageDialog(activePage.getWorkbenchWindow().getShell(), title, null, message, MessageDialog.QUESTION, new String[] {"Yes", "No"}, 1);
                    status = dialog.open();
                }
            });
        }

        if (status == IDialogConstants.CANCEL_ID) {
            return;
        }
        // Proceeds when no dialog was shown or it returned OK (OK_ID is 0, like SWT.NONE); in
        // package mode any non-cancel code, such as overwrite, also proceeds.
        if (status == SWT.NONE || ((toPackage) && status != IDialogConstants.CANCEL_ID)) {
            if (toPackage) {
                deleteElementsToPackage(options, monitor);
            } else {
                deleteElement(options, monitor);
            }

            // Each file is deleted with force set and dropped from the temp-file registry. A
            // CoreException is logged and the loop continues until the monitor is cancelled.
            for (Iterator<IFile> fileIterator = fileList.iterator(); fileIterator.hasNext() && monitor.isCanceled() == false;) {
                IFile file = fileIterator.next();

                try {
                    file.delete(true, null);
                    TempFileManager.getInstance().removeFile(file, true);
                } catch (CoreException ex) {
                    UIPlugin.logError(ex.getMessage(), ex);
                }
                monitor.worked(1);
            }
        }

        // atLeastOneProcessed is set only by deleteElementsToPackage, so this refresh follows
        // package writes.
        if (prj != null && atLeastOneProcessed) {
            ProjectTreeViewContentProvider.refresh((com.ca.endevor.model.Project) prj, false);
        }
    }

    /**
     * Builds one DeleteElementJob per Element, skipping other entity kinds, then schedules them
     * together and blocks on the returned control job. If no REST client is obtained for an
     * element, it returns before scheduling anything, including jobs already built.
     */
    private void deleteElement(DeleteActionOptions options, IProgressMonitor monitor) {
        List<Job> jobList = new ArrayList<Job>();

        for (Iterator<EndevorModelEntity> eleIterator = elementList.iterator(); eleIterator.hasNext() && !monitor.isCanceled();) {
            EndevorModelEntity entity = eleIterator.next();
            Element e = null;
            if (entity instanceof Element) {
                e = (Element) entity;

                EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client = EndevorRestManager.getInstance().eleAPIResource(prj.getConnectionObject(), e.getEnvironment().getName(),
                        e.getStage().getName(),e.getSystem().getName(), e.getSubsystem().getName(), e.getTypeName());

                if (client == null) {
                    return;
                }

                String jobName = new StringBuilder("Endevor: Delete Element ") //$NON-NLS-1$
                        .append(e.getFullName()).append(" in ").append(prj.getConnection()).toString(); //$NON-NLS-1$

                DeleteElementJob deleteJob = new DeleteElementJob(jobName, (com.ca.endevor.model.Project) prj, e, options, client);

                jobList.add(deleteJob);
            }
        }
        Job[] jobArray = jobList.toArray(new Job[jobList.size()]);
        if (jobArray.length > 0) {
            Job controlJob = EndevorPluginJobManager.getInstance().schedule(jobArray,false, monitor);
            try {
                controlJob.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Writes one delete SCL statement per Element into the context package in list order, stopping
     * when the monitor is cancelled.
     */
    private void deleteElementsToPackage(DeleteActionOptions options, IProgressMonitor monitor) {
        String contextPackage = this.toPackage ? prj.getContextPackage() : "";
        for (Iterator<EndevorModelEntity> eleIterator = elementList.iterator(); eleIterator.hasNext() && !monitor.isCanceled();) {
            EndevorModelEntity entity = eleIterator.next();

            Element ele = null;
            if (entity instanceof Element) {
                ele = (Element) entity;
                DeleteSCL deleteSCL = new DeleteSCL(ele ,options, true);

                // Appending starts from the options; OK forces append, OVERWRITE forces replace,
                // and every write after the first appends. With OVERWRITE and three elements, the
                // first write replaces the package content and the other two are appended.
                boolean append = options.isAppend();
                if (status == IDialogConstants.OK_ID)
                    append = true;
                if (status == ActionOptionsDialog.OVERWRITE)
                    append = false;
                if (atLeastOneProcessed == true)
                    append = true;

                Connection conn = prj.getConnectionObject();
                try {
                    conn.getPackageList().writeToPackage(contextPackage, deleteSCL, append);
                }  catch (IOException e1) {
                    UIPlugin.logError(e1);
                }
                // Set even when the write threw IOException, so later elements still append.
                atLeastOneProcessed = true;
            }
        }
    }

    /**
     * Reads CCID and description from the current prj, so run() sets prj to the element's project
     * before calling this.
     */
    private DeleteActionOptions getOptionsFromPrefStore() {
        DeleteActionOptions options = new DeleteActionOptions();
        options.setCcid(prj.getCCID());
        options.setComment(prj.getDescription());

        boolean bFlag = store.getBoolean("pref_ao_del_override_signout");
        options.setOverrideSignout(bFlag);
        return options;
    }
}
