/*
 * Generates elements one at a time, either directly through a blocking job per element or, in
 * package mode, by writing generate SCL into the project's context package. For each element it
 * waits for any running job on that element, builds or reuses the shared options, and may add
 * unsaved local edits first. The status field carries each options dialog's return code from the
 * UI-thread runnables to the generate steps. CANCEL_ALL stops the loop. The project tree is
 * refreshed only after a direct generate succeeds.
 */
package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.ActionOption;
import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.element.actionopts.GenerateActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.GenerateElementJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.scl.GenerateSCL;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.ActionOptionsDialog;
import com.ca.endevor.ui.dialogs.GenerateActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * @Title : GenerateElements.java
 * @Package : com.ca.endevor.element
 */

public class GenerateElements implements IRunnableWithProgress {

    /**
     * Set after a successful direct generate or any package write; in package mode it suppresses
     * later dialogs and forces append.
     */
    private boolean atLeastOneProcessed = false;
    /**
     * Return code of the last options dialog; SWT.NONE and OK_ID are both 0, so either lets a
     * direct generate run.
     */
    private int status = SWT.NONE;
    private boolean toPackage = false;
    /**
     * Kept across elements, so the local-changes answer read below is the last one given.
     */
    private MessageDialogWithToggle messageDialog = null;
    private IPreferenceStore store;
    private List<EndevorModelEntity> elementList;
    private GenerateActionOptions options;
    /**
     * Override-signout-for-all choice from the last dialog closed with OK, copied into rebuilt
     * options so later elements keep it.
     */
    private ActionOption.OveSignType oveSignToAll;

    public GenerateElements(List<EndevorModelEntity> list, boolean toPackage) {
        this.elementList = list;
        this.toPackage = toPackage;
        this.store = UIPlugin.getDefault().getPreferenceStore();
        this.oveSignToAll = ActionOption.OveSignType.NONE;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        IProject prj = null;
        Iterator<EndevorModelEntity> iterator = elementList.iterator();
        monitor.beginTask(Messages.GenerateElements_GeneratingElement, elementList.size());

        // CANCEL_ALL from a dialog ends the loop, while a plain cancel only skips the current
        // element.
        while (iterator.hasNext() && !monitor.isCanceled() && status != ActionOptionsDialog.CANCEL_ALL) {
            EndevorModelEntity entity = iterator.next();
            if (entity instanceof Element) {
                Element ele = (Element) entity;
                // Waits for a job already working on this element so the generate does not overlap
                // it.
                Job job = EndevorPluginJobManager.getInstance().findElementJob(ele);
                if (job != null) {
                    monitor.setTaskName(Messages.bind(Messages.GenerateElements_WaitingForJob, job.getName()));
                    try {
                        job.join();
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }

                monitor.setTaskName(Messages.GenerateElements_GeneratingElement);
                prj = ele.getProject();
                boolean multipleElements = elementList.size() > 1;
                String contextPackage = (this.toPackage) ? ((Project) prj).getContextPackage() : "";

                // Options are rebuilt from the project and preferences for every element in a direct
                // generate; in package mode only until one element has been written, so the one
                // dialog's values apply to every element.
                if (!this.toPackage || !atLeastOneProcessed) {
                    options = new GenerateActionOptions();
                    options.setCcid(prj.getCCID());
                    options.setComment(prj.getDescription());
                    boolean bFlag = false;
                    bFlag = store.getBoolean("pref_ao_gen_gen_in_place");
                    options.setGenerateInPlace(bFlag);
                    bFlag = store.getBoolean("pref_ao_gen_override_signout");
                    options.setOverrideSignout(bFlag);
                    bFlag = store.getBoolean("pref_ao_gen_nosource");
                    options.setGenerateNoSource(bFlag);

                    options.setProcGroup("");
                    options.setOverrideSignoutForAll(oveSignToAll);
                }

                if (!this.toPackage) {
                    generateElement(monitor, ele, prj, multipleElements, contextPackage);
                } else {
                    generateElementToPackage(ele, prj, multipleElements, contextPackage);
                }
                monitor.worked(1);
            }
        }

        // Package-mode writes never trigger this refresh.
        if (prj != null && atLeastOneProcessed && !this.toPackage) {
            ProjectTreeViewContentProvider.refresh((Project) prj, false);
        }
    }

    private void generateElement(IProgressMonitor monitor, Element ele, IProject prj, boolean multipleElements, String contextPackage) {

        Map.Entry<IFile, ListingMapperEntry> entry = TempFileManager.getInstance().getHashMapEntry(TempFileManager.FILE_TYPE_EDIT, ele, prj);

        // Only a temp edit copy flagged as changed leads here; preference 0 asks, 1 adds without
        // asking, and 2 skips the add.
        if (entry != null && entry.getValue().getFileStatus().contains(StatusFlag.FILE_CHANGED)) {
            int preferenceSelection = store.getInt("pref_ao_gen_add_changes_before");
            if (preferenceSelection == 0) {
                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run() {
                        messageDialog = MessageDialogWithToggle.openYesNoQuestion(Display.getDefault().getActiveShell(),
                                Messages.GenerateElements_LocalChangesTitle, Messages.GenerateElements_LocalChangesMessage,
                                Messages.GenerateElements_LocalChangesToggle, false, null, null);

                    }
                });
                // With the toggle ticked, the answer is stored as the preference, so later
                // elements and runs skip the question.
                if (messageDialog.getToggleState()) {
                    if (messageDialog.getReturnCode() == IDialogConstants.YES_ID) {
                        store.setValue("pref_ao_gen_add_changes_before", 1);
                    }
                    if (messageDialog.getReturnCode() == IDialogConstants.NO_ID) {
                        store.setValue("pref_ao_gen_add_changes_before", 2);
                    }
                }
            }

            // Adds the local copy first on Yes or stored value 1; if the add fails and the user
            // cancels, this element is not generated but the loop goes on.
            if ((messageDialog != null && messageDialog.getReturnCode() == IDialogConstants.YES_ID) || preferenceSelection == 1) {
                AddElements addElements = new AddElements(null, AddActionOptions.BEFORE_GENERATE);
                EndevorStatus tempStatus = addElements.addElement(ele, monitor);
                // Exit if the command fails ,unless the user wants to continue
                if ((tempStatus == null) || tempStatus.getSeverity() == IStatus.ERROR) {
                    int errDialogStatus = UIPlugin.displayErrorMessageWithContinue(Messages.GenerateElements_Add, ele.getFullName(), null);
                    if (errDialogStatus == IDialogConstants.CANCEL_ID) {
                        return;
                    }
                }
            }
        }

        if (store.getBoolean("pref_ao_gen_always_open_ao_dialog")) {
            // Preset to CANCEL_ID; the dialog then overwrites it with its own return code.
            status = IDialogConstants.CANCEL_ID;
            displayActionOptionsDialog(multipleElements, contextPackage, ele, prj);
        }

        if (status == SWT.NONE) {
            monitor.setTaskName(Messages.GenerateElements_GeneratingElement);
            GenerateElementJob generateJob = new GenerateElementJob(prj.getConnectionObject(), ele, options);
            EndevorPluginJobManager.getInstance().scheduleBlocking(generateJob);
            IStatus result = generateJob.getResult();
            if (result == null) {
                return;
            }
            if (result.getSeverity() == IStatus.ERROR) {
                int errDialogStatus = IDialogConstants.CANCEL_ID;
                // A single element only gets a plain error, leaving errDialogStatus at CANCEL_ID,
                // so the monitor is cancelled. With several elements, cancelling the continue
                // dialog stops the outer loop the same way.
                if (multipleElements) {
                    errDialogStatus = UIPlugin.displayErrorMessageWithContinue(Messages.GenerateElements_Generate, ele.getFullName(), null);
                } else {
                    UIPlugin.displayErrorMessage(Messages.GenerateElements_Generate, ele.getFullName(), null);
                }
                if (errDialogStatus == IDialogConstants.CANCEL_ID) {
                    monitor.setCanceled(true);
                }
                return;
            }
            atLeastOneProcessed = true;
        }

    }

    /**
     * Only the first element written opens the options dialog; if it is cancelled nothing is
     * written and the next element asks again. Append rules: OK appends, OVERWRITE replaces, and
     * every write after the first appends.
     */
    private void generateElementToPackage(Element ele, IProject prj, boolean multipleElements, String contextPackage) {
        if (!atLeastOneProcessed) {
            displayActionOptionsDialog(multipleElements, contextPackage, ele, prj);
        }
        if (status == IDialogConstants.CANCEL_ID) {
            return;
        }

        GenerateSCL generateSCL = new GenerateSCL(ele, options, true);
        boolean append = options.isAppend();
        if (status == IDialogConstants.OK_ID)
            append = true;
        if (status == ActionOptionsDialog.OVERWRITE)
            append = false;
        if (atLeastOneProcessed == true)
            append = true;

        // The connection is looked up in the repository controller by the project's connection
        // name.
        Connection conn = RepositoryController.getInstance().getConnection(prj.getConnection());
        try {
            conn.getPackageList().writeToPackage(contextPackage, generateSCL, append);
        }  catch (IOException e1) {
            UIPlugin.logError(e1);
        }
        // Set even if the write threw IOException.
        atLeastOneProcessed = true;
    }

    /**
     * Opens the generate options dialog on the UI thread with the shared options object and waits,
     * so status is set before the caller reads it.
     */
    private void displayActionOptionsDialog(boolean multipleElements, final String contextPackage, final Element e, final IProject prj) {
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                GenerateActionOptionsDialog aod = new GenerateActionOptionsDialog(Display.getDefault().getActiveShell(), options, multipleElements,
                        contextPackage);
                aod.setElement(e, prj);
                status = aod.open();
                if (status == IDialogConstants.OK_ID) {
                    oveSignToAll = options.getOverrideSignoutForAll();
                }
            }
        });
    }
}
