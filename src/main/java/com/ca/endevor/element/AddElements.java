package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.wizards.AddElementWizard;
import com.ca.endevor.ui.wizards.ElementWizardDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Adds the local changes of elements to the service, as an update of each element at its own
 * location. Used before a generate or a move when the local edit file has changed.
 */
public class AddElements implements IRunnableWithProgress {

    /** Return code of the add wizard's "cancel all remaining" button. */
    private static final int CANCEL_ALL_ID = 21;

    private List<EndevorModelEntity> elementList;
    private int addStyle;
    private boolean cancelAll = false;
    private int wizardStatus = Window.CANCEL;
    private int answer = IDialogConstants.NO_ID;

    /**
     * @param elementList the elements to add; may be null when only addElement is used
     * @param addStyle one of the AddActionOptions styles, e.g. BEFORE_GENERATE or BEFORE_MOVE
     */
    public AddElements(List<EndevorModelEntity> elementList, int addStyle) {
        this.elementList = elementList;
        this.addStyle = addStyle;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        if (elementList == null) {
            return;
        }
        monitor.beginTask(Messages.AddElements_AddingElements, elementList.size());
        Iterator<EndevorModelEntity> iterator = elementList.iterator();
        while (iterator.hasNext() && !monitor.isCanceled() && !cancelAll) {
            EndevorModelEntity entity = iterator.next();
            if (entity instanceof Element) {
                Element ele = (Element) entity;
                EndevorStatus status = addElement(ele, monitor);
                if (status != null && status.getSeverity() == IStatus.ERROR
                        && UIPlugin.displayErrorMessageWithContinue(Messages.AddElements_Add, ele.getFullName(),
                                status.getMessage()) == IDialogConstants.CANCEL_ID) {
                    break;
                }
            }
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * Adds the element's changed edit file, waiting for any job still working on the element.
     * The steps: find the edit file, ask when the element changed on the service since it was
     * taken, load the processor groups, check the lines against the type's source length, show
     * the add options (when the following action shows its options) and add.
     * 
     * @return the status of the add; null when the element has no project. ERROR when it could
     *         not be added, CANCEL when the user stopped it.
     */
    public EndevorStatus addElement(final Element ele, IProgressMonitor monitor) {
        final Project prj = ele.getProject();
        if (prj == null) {
            return null;
        }
        IProgressMonitor mon = monitor == null ? new NullProgressMonitor() : monitor;

        Job job = EndevorPluginJobManager.getInstance().findElementJob(ele);
        if (job != null) {
            mon.setTaskName(Messages.bind(Messages.AddElements_WaitingForJob, job.getName()));
            try {
                job.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return cancelled();
            }
        }
        mon.setTaskName(Messages.AddElements_AddingElements);

        if (ele.isGeneric()) {
            return failed(ele, Messages.AddElements_ElementNotExists);
        }
        TempFileManager tfm = TempFileManager.getInstance();
        Map.Entry<IFile, ListingMapperEntry> entry = tfm.getHashMapEntry(TempFileManager.FILE_TYPE_EDIT, ele, prj);
        if (entry == null) {
            return failed(ele, Messages.AddElements_MapperEntryNotExists);
        }
        IFile file = entry.getKey();
        if (!file.exists()) {
            return failed(ele, Messages.AddElements_LocalResourceNotExists);
        }

        if (entry.getValue().getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED)
                && !ask(Messages.AddElements_SyncConflictTitle, Messages.AddElements_SyncConflictMessage)) {
            return cancelled();
        }

        Connection conn = prj.getConnectionObject();
        String env = ele.getEnvironment().getName();
        String stage = ele.getStage().getSequenceNumberAsString();
        String system = ele.getSystem().getName();
        mon.setTaskName(Messages.AddElements_PreFetchProGroup);
        conn.loadAndGetProcessorGroups(ele.getTypeName(), env, stage, system);
        mon.setTaskName(Messages.AddElements_AddingElements);

        // Lines longer than the type allows: blank overflow is cut, other overflow is marked as
        // an error and stops the add.
        Integer hashCode = null;
        Type type = conn.loadAndGetType(ele.getTypeName(), env, stage, system);
        int sourceLength = sourceLength(type);
        if (sourceLength > 0) {
            hashCode = FileUtils.checkFile(file, sourceLength, 0);
            if (hasErrorMarkers(file)) {
                final String title = Messages.AddElements_ExceededSourceLengthTitle;
                final String text = Messages.AddElements_ExceededSourceLengthMessage;
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.openError(Display.getDefault().getActiveShell(), title, text);
                    }
                });
                return failed(ele, text);
            }
        }
        if (hashCode == null) {
            try {
                hashCode = FileUtils.getFileHashCode(file.getContents(true));
            } catch (CoreException | IOException e) {
                UIPlugin.logError(e);
                return failed(ele, Messages.AddElements_ProblemsWithLocalResource);
            }
        }

        String subsystem = ele.getSubsystem() == null ? null : ele.getSubsystem().getName();
        final AddActionOptions options = new AddActionOptions(ele.getName(), system, subsystem, ele.getTypeName(), env,
                stage, ele.getProcGroupName(), false, addStyle);
        options.setUpdate(true);
        options.setCcid(prj.getCCID());
        options.setComment(prj.getDescription());
        // The generate that follows does the work of a generate after the add.
        options.setGenerateAfterAdd(addStyle != AddActionOptions.BEFORE_GENERATE);

        if (showOptions()) {
            final boolean multipleElements = elementList != null && elementList.size() > 1;
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    AddElementWizard wizard = new AddElementWizard(prj, options, ele, false, false, multipleElements);
                    ElementWizardDialog dialog = new ElementWizardDialog(Display.getDefault().getActiveShell(),
                            wizard, multipleElements);
                    wizardStatus = dialog.open();
                }
            });
            if (wizardStatus == CANCEL_ALL_ID) {
                cancelAll = true;
                return cancelled();
            }
            if (wizardStatus != Window.OK) {
                return cancelled();
            }
        }

        return tfm.addToEndevor(prj, file, hashCode, options, mon);
    }

    /**
     * The add options are shown when the action that follows shows its options; an add on its
     * own always shows them.
     */
    private boolean showOptions() {
        if (addStyle == AddActionOptions.BEFORE_GENERATE) {
            return UIPlugin.getDefault().getPreferenceStore().getBoolean("pref_ao_gen_always_open_ao_dialog"); //$NON-NLS-1$
        }
        if (addStyle == AddActionOptions.BEFORE_MOVE) {
            return UIPlugin.getDefault().getPreferenceStore().getBoolean("pref_ao_move_always_open_ao_dialog"); //$NON-NLS-1$
        }
        return true;
    }

    private static int sourceLength(Type type) {
        if (type == null || type.getBean() == null) {
            return 0;
        }
        try {
            return Integer.parseInt(type.getBean().getSrcLgt());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean hasErrorMarkers(IFile file) {
        try {
            for (IMarker marker : file.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO)) {
                if (marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO) == IMarker.SEVERITY_ERROR) {
                    return true;
                }
            }
        } catch (CoreException e) {
            UIPlugin.log(e);
        }
        return false;
    }

    /**
     * Asks a Yes/No question on the UI thread.
     * 
     * @return true for Yes
     */
    private boolean ask(final String title, final String text) {
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                answer = new BasicMessageDialog(MessageDialog.QUESTION, title, text, false).open();
            }
        });
        return answer == 0;
    }

    private static EndevorStatus failed(Element ele, String message) {
        UIPlugin.logError(ele.getFullName() + ": " + message); //$NON-NLS-1$
        return new EndevorStatus(IStatus.ERROR, Messages.AddElements_Add, message);
    }

    private static EndevorStatus cancelled() {
        return new EndevorStatus(IStatus.CANCEL, Messages.AddElements_Add, Messages.AddElements_Add);
    }
}
