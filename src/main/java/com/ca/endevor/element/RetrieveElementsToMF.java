package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.ActionOption;
import com.ca.endevor.element.actionopts.RetrieveActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.RetrieveElementJob;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.RetrieveActionOptionsDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * This class retrieves elements at workspace resource locations using a given
 * progress monitor.
 * 
 */
public class RetrieveElementsToMF implements IRunnableWithProgress {


	private int dialogStatus = IDialogConstants.OK_ID;

    private EndevorStatus endevorStatus = null;

	// List of element to be used.
	private List<EndevorModelEntity> elementList;

	// Retrieve action options dialog
	private RetrieveActionOptionsDialog aod = null;
	
	// The Override Signout setting that gets applied to all the elements retrieved at once.
	private ActionOption.OveSignType oveSignToAll;

	/**
	 * Default Constructor.
	 */
	public RetrieveElementsToMF() {

        // Both constructors run this, so the override choice starts at NONE.
        this.oveSignToAll = ActionOption.OveSignType.NONE;
	}

    /**
     * Constructor that takes a list of elements.
     * 
     * @param list
     *            the elements
     */
    public RetrieveElementsToMF(List<EndevorModelEntity> list) {
		this();
		elementList = list;
	}

	/*
	 * Executable method for the runnable interface. This method retrieves a
	 * list of elements based on the arguments set in the constructor. (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core
	 * .runtime.IProgressMonitor)
	 */
	@Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {

		// Requires elementList to be set. The default constructor leaves it null.
		Iterator<?> iterator = elementList.iterator();
		monitor.beginTask(
				Messages.RetrieveElementsToMF_TaskName, elementList.size());
		// loop through elements and retrieve each element
		while (iterator.hasNext() && !monitor.isCanceled()) {

			Object o = iterator.next();

			if (o instanceof Element) {
                Element e = (Element) o;
                monitor.setTaskName(Messages.bind(Messages.RetrieveElements_RetrievingElement, e.getName()));
				endevorStatus = retrieveElement(e, monitor);
                // A null status stops the whole batch, and the remaining elements are not
                // retrieved.
                if (endevorStatus == null) {
                	// something went wrong, get out of the foreach loop here.
                	return;
                }
                monitor.worked(1);

			}
		}
	}
	
    /**
     * Retrieval method which retrieves an element from a connection.
     * 
     * @param e
     *            the element to retrieve
     * @param monitor
     *            the progress monitor for the user interface
     * @return the status of the retrieve, or null if it failed
     */
    public EndevorStatus retrieveElement(final Element e, final IProgressMonitor monitor) {
        final Project project = e.getProject();
        if (project == null) {
            return null;
        }

        final boolean multipleElements = elementList != null
        		&& elementList.size() > 1;

        final RetrieveActionOptions  options = new RetrieveActionOptions();

        options.setCcid(project.getCCID());
        options.setComment(project.getDescription());
        options.setOverrideSignoutForAll(oveSignToAll);

        // The dialog opens only for the first element. Later elements get fresh options carrying
        // just CCID, comment and the override-for-all choice. After a cancel, every later call
        // returns the canceled status without prompting.
        if ( aod == null) {
            dialogStatus = IDialogConstants.OK_ID;

            // syncExec blocks until the dialog closes, so dialogStatus is set before the check
            // below.
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    aod = new RetrieveActionOptionsDialog(
                        Display.getDefault().getActiveShell(), e, options, multipleElements);
                    aod.setElement(e);
                    dialogStatus = aod.open();

                    if (dialogStatus == IDialogConstants.OK_ID) {
                        oveSignToAll = options.getOverrideSignoutForAll();
                    }
                }
            });
        }
        
        if (dialogStatus == IDialogConstants.OK_ID) {

            RetrieveElementJob retrieveJob = new RetrieveElementJob(
                project.getConnectionObject(), e, options);
            EndevorPluginJobManager.getInstance().scheduleBlocking(retrieveJob);
            // A job that ended without a status of its own, e.g. canceled before it ran, gives
            // null here, which the checks below treat as a failure.
            EndevorStatus tempStatus = retrieveJob.getResult() instanceof EndevorStatus
                    ? (EndevorStatus) retrieveJob.getResult() : null;
        
            // Severity 8 gives null, which makes run stop.
            if( tempStatus != null && tempStatus.getSeverity() == IStatus.CANCEL) {
                return null;
            }
        
            if (UIPlugin.needOverrideSignout(e, true)
                    && options.isOverrideSignout()) {
                TempFileManager.getInstance().updateElement(e, project);
            }

            // Severity 4 also gives null and stops run.
            if( (tempStatus != null) && (tempStatus.getSeverity() != IStatus.ERROR) ) {
                return tempStatus;
            } else {
            if (tempStatus != null) {
                UIPlugin.displayErrorMessage(Messages.RetrieveElements_Retrieve, e.getName(), tempStatus.getMessage());
            }
            if( dialogStatus == IDialogConstants.CANCEL_ID) {
                monitor.setCanceled(true);
                }
            	return null;
        }
        }
        // The canceled status is non-null, so run moves on to the next element.
        return (new EndevorStatus(IStatus.CANCEL, Messages.ElementRetrieve,Messages.RetrieveElements_RetrieveCanceled)); 
	}
    
    /**
     * Returns the status
     * @return the status of the last retrieve
     */
    public final EndevorStatus getStatus() {
    	// Null before run, or after a failed retrieve.
    	return endevorStatus;
    }

}
