/*
 * Moves a list of elements one at a time under a progress monitor. In direct mode each element
 * goes through a blocking move job. In package mode a move SCL is written into the project's
 * context package instead. run loads options from the preference store, and the helpers share
 * three fields across iterations: status (the last action-options dialog return code),
 * atLeastOneProcessed, and options. Because of this shared state, earlier elements decide which
 * prompts later ones see. In direct mode, a locally changed edit copy may be added before the
 * move, and the user may be asked to remove the local copy afterwards. Every dialog opens through
 * syncExec, so the worker waits for the answer.
 */
package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.element.actionopts.MoveActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.MoveElementJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.scl.MoveSCL;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.ActionOptionsDialog;
import com.ca.endevor.ui.dialogs.MoveActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * The Class MoveElements.
 */
public class MoveElements implements IRunnableWithProgress {
	
	/** The element list. */
	private List<EndevorModelEntity> elementList;
	
	/** The at least one processed. */
	private boolean atLeastOneProcessed = false;
	
	/** The status. */
	private int status = 0;
	
	/** The move to package. */
	private boolean toPackage = false;
	
	/** The options. */
	private MoveActionOptions options;

	/**
	 * Set inside the syncExec runnable so the worker thread can read the toggle state and return
	 * code once the dialog has closed.
	 */
	private MessageDialogWithToggle messageDialog = null;

	/** The answer to the question whether to delete the local copy of a moved element. */
	private int deleteAnswer = 1;

	/**
	 * Instantiates a new move elements.
	 * 
	 * @param elementList the element list
	 * @param toPackage the to package
	 */
	public MoveElements(List<EndevorModelEntity> elementList, boolean toPackage) {
		this.elementList = elementList;
		this.toPackage = toPackage;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Iterator<EndevorModelEntity> iterator = elementList.iterator();
		monitor.beginTask(Messages.MoveElements_MovingElement, elementList.size());
		// The loop stops on cancel or when status is 6. status holds the return code of the last
		// options dialog opened by this runnable.
		while (iterator.hasNext() && !monitor.isCanceled() && status != ActionOptionsDialog.CANCEL_ALL) {
			Element ele = (Element) iterator.next();
			if (ele instanceof Element) {
				Project prj = ele.getProject();
				// Passed on to the options dialog; true whenever the list has more than one entry,
				// counting every entry.
				boolean multipleElements =  (elementList.size() > 1);
				String contextPackage = toPackage ? prj.getContextPackage() : "";  //$NON-NLS-1$
				IPreferenceStore store = doGetPreferenceStore();
				
				// In package mode options are built only until the first element is processed, so
				// dialog edits carry over to later elements. In direct mode they are rebuilt from
				// preferences for every element.
				if(!toPackage || !atLeastOneProcessed){
					getOptionsFromPrefStore(prj);
				}
				
				if(!toPackage){
					moveElement(ele, monitor, store, multipleElements, contextPackage, prj);
				}else{
					moveElementToPackage(ele, monitor, multipleElements, contextPackage, prj);
				}
				monitor.worked(1);
			}
		}

		// The first entry's project is used for the final refresh, even when the list spans
		// several projects.
		IProject prj = ((Element) elementList.get(0)).getProject();

		// atLeastOneProcessed is set whenever the move job ran, whatever its result, so a failed
		// move still triggers the refresh.
		if(prj != null && atLeastOneProcessed && !toPackage) {
			ProjectTreeViewContentProvider.refresh((Project)prj, false);
		}
	}
	
	private void moveElement(Element ele, IProgressMonitor monitor,
			IPreferenceStore store, boolean multipleElements,
			String contextPackage, Project prj) {
		
		// Preference values work like this: 0 asks the user, 1 adds first, 2 skips the add. The
		// default of 2 means no add unless the element's edit copy has FILE_CHANGED.
		int preferenceSelection = 2;
		Map.Entry<IFile, ListingMapperEntry> entry = TempFileManager.getInstance().getHashMapEntry(TempFileManager.FILE_TYPE_EDIT, ele, prj);		
		if(entry != null && entry.getValue().getFileStatus().contains(StatusFlag.FILE_CHANGED)){
			preferenceSelection = store.getInt("pref_ao_move_add_changes_before");
			if(preferenceSelection == 0) {
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						messageDialog = MessageDialogWithToggle.openYesNoQuestion(Display.getDefault()
								.getActiveShell(), Messages.MoveElements_LocalChangesTitle,
								Messages.MoveElements_LocalChangesMessage,
								Messages.MoveElements_LocalChangesToggle, false, null, null);
					}
				});		
				// With the toggle ticked, Yes stores 1 and No stores 2, so later runs stop asking.
				if(messageDialog.getToggleState()) {
					if(messageDialog.getReturnCode() == IDialogConstants.YES_ID) {
						store.setValue("pref_ao_move_add_changes_before", 1);
					}
					if(messageDialog.getReturnCode() == IDialogConstants.NO_ID) {
						store.setValue("pref_ao_move_add_changes_before", 2);
					}
				}
			}
			// The add before the move runs when the user answered Yes or the stored preference is
			// 1.
			if((messageDialog != null && messageDialog.getReturnCode() == IDialogConstants.YES_ID) || preferenceSelection == 1){
				AddElements addElements = new AddElements(null, AddActionOptions.BEFORE_MOVE);
				EndevorStatus tempStatus = addElements.addElement(ele, monitor);
				if(tempStatus == null || tempStatus.getSeverity() == IStatus.ERROR){
					// Cancel on the error dialog skips this element's move. Any other answer goes
					// on to move it despite the failed add.
					int errDialogStatus = UIPlugin.displayErrorMessageWithContinue(Messages.MoveElements_Add, ele.getName(), null);
					
					if(errDialogStatus == IDialogConstants.CANCEL_ID){
						return;
					}
				}
			}
		}
		
		// When this preference is off, status keeps whatever value it had, either its initial 0 or
		// the last dialog's return. That value alone decides the check below.
		if(store.getBoolean("pref_ao_move_always_open_ao_dialog")){
			displayActionOptionsDialog(multipleElements, contextPackage, ele);
		}
		
		if (status == ActionOptionsDialog.OK) {
			MoveElementJob moveElementJob = new MoveElementJob(
					prj.getConnectionObject(), ele, options);
			EndevorPluginJobManager.getInstance().scheduleBlocking(
					moveElementJob);
			
			if (moveElementJob.getResult().isOK()) {
				// The user is asked only when a local edit file exists. The element is removed
				// from the project list whatever the answer, and the file is deleted only on Yes.
				if (options.isDeleteFromElement()) {
					IFile fileResource = TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, ele, prj);
					if(fileResource != null) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								String title = Messages.MoveElements_ConfirmDialogTitle;
								String message = Messages.bind(
										Messages.MoveElements_ConfirmDialogMessage,
										ele.getName());
								MessageDialog dialog = new MessageDialog(Display
										.getDefault().getActiveShell(), title, null,
										message, MessageDialog.QUESTION, new String[] {
												"Yes", "No" }, 1); //$NON-NLS-1$ //$NON-NLS-2$
								// Yes is button 0. The answer is kept apart from status, so a No
								// leaves the move of the later elements as it was.
								deleteAnswer = dialog.open();
							}
						});
						if (deleteAnswer == 0) {
							TempFileManager.getInstance().removeFile(TempFileManager.FILE_TYPE_EDIT, ele, prj, true);
						}
						prj.removeElementFromList(ele, true);
					}
				} else {
					// When the source is kept, the temp-file record is brought up to date with the
					// moved element.
					TempFileManager.getInstance().updateElement(ele, prj);
				}
			}
			atLeastOneProcessed = true;
		}
	}

	private void moveElementToPackage(Element ele, IProgressMonitor monitor,
			boolean multipleElements, String contextPackage, Project prj) {
		// The options dialog opens only before the first element is processed. Later elements
		// reuse the status and options from that answer.
		if (!atLeastOneProcessed) {
			displayActionOptionsDialog(multipleElements, contextPackage, ele);
		}

		// A cancel leaves atLeastOneProcessed false, so the next element opens the dialog again.
		if (status == ActionOptionsDialog.CANCEL)
			return;

		MoveSCL moveSCL = new MoveSCL(ele, options, true);
		// Example: with the preference set to append and OVERWRITE chosen, the first element
		// writes with append false. Every later element writes with append true, so only the first
		// write can replace the package contents.
		boolean append = options.isAppend();

		if (status == ActionOptionsDialog.OK) {
			append = true;
		}
		if (status == ActionOptionsDialog.OVERWRITE) {
			append = false;
		}

		if (atLeastOneProcessed) {
			append = true;
		}
		Connection conn = RepositoryController.getInstance().getConnection(prj.getConnection());
		try {
			// An IOException is only logged, and the element still counts as processed below.
			conn.getPackageList().writeToPackage(contextPackage, moveSCL, append);
		} catch (IOException e1) {
			UIPlugin.logError(e1);
		}
		atLeastOneProcessed = true;
	}

	private void getOptionsFromPrefStore(IProject prj){
		// A fresh options object each time, seeded with the project's CCID and description, then
		// the move preferences.
		options = new MoveActionOptions();
    	IPreferenceStore store = doGetPreferenceStore();
    	
    	options.setCcid(prj.getCCID());
    	options.setComment(prj.getDescription());

    	boolean bFlag = store.getBoolean("pref_ao_move_move_with_history");
    	options.setMoveWithHistory(bFlag);
    	bFlag = store.getBoolean("pref_ao_move_del_from_element");
    	options.setDeleteFromElement(bFlag);
    	bFlag = store.getBoolean("pref_ao_move_sync");
    	options.setSync(bFlag);
    	bFlag = store.getBoolean("pref_ao_move_ack_elem_jump");
    	options.setAckElemJump(bFlag);
    	bFlag = store.getBoolean("pref_ao_move_retain_signout");
    	options.setRetainSignout(bFlag);
    	String sText = store.getString("pref_ao_move_signout_to");
    	options.setSignoutTo(sText);

    	bFlag = store.getBoolean("pref_ao_move_append_to_package");
    	options.setAppend(bFlag);
	}
	
	/**
	 * Does get preference store.
	 * 
	 * @return the iPreference store
	 */
	protected final IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}

	
	private void displayActionOptionsDialog(final boolean multipleElements, 
			final String contextPackage, final Element e ){
		Display.getDefault().syncExec(	new Runnable() {
			public void run() {
				MoveActionOptionsDialog aod = new MoveActionOptionsDialog(Display
						.getDefault().getActiveShell(), options, multipleElements, contextPackage);
				aod.setElement(e);
				// Stores the dialog's return code, which both move paths and the run loop read.
				status = aod.open();
			}
		});
	}
}
