/*
 * Reacts to workspace resource changes. The event's delta is walked to collect content changes of
 * files that the temporary file manager maps to an element. Each such file gets its own system
 * job, which runs saveBack away from the notification. saveBack refreshes the file's state, waits
 * for a resources check to mark over-long lines, asks on the UI thread before adding over a newer
 * remote level, and then sends the update. The answer field carries the dialog's result from the
 * UI thread back to the job.
 */
package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.jobs.ResourcesCheckJob;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Adds an element back when its local edit file is saved. The file's changed flag is worked out
 * again; a changed file is checked against the source length of its type and, when no line is too
 * long, added as an update at the entry stage of its project. When the element got a newer level
 * in the SCM since the file was taken, the user is asked first.
 */
public class ElementSaveListener implements IResourceChangeListener {

	private static final String PREF_GENERATE_AFTER_ADD = "pref_ao_add_generate_after_add"; //$NON-NLS-1$

	private int answer;

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		// A null delta or an uninitialized file manager means there is no mapped file to check, so
		// the event is ignored.
		if (event.getDelta() == null || !TempFileManager.isInitialized()) {
			return;
		}
		final List<IFile> saved = new ArrayList<IFile>();
		try {
			// The visitor always returns true, so the walk descends into every folder. Only
			// changed files with the content flag set and a listing mapper entry are kept.
			event.getDelta().accept(delta -> {
				if (delta.getResource() instanceof IFile && delta.getKind() == IResourceDelta.CHANGED
						&& (delta.getFlags() & IResourceDelta.CONTENT) != 0
						&& TempFileManager.getInstance().getListingMapperEntry((IFile) delta.getResource()) != null) {
					saved.add((IFile) delta.getResource());
				}
				return true;
			});
		} catch (CoreException e) {
			UIPlugin.log(e);
		}
		for (final IFile file : saved) {
			// Each saved file gets one job, so the add and its dialogs run outside the resource
			// change notification.
			Job job = new Job(Messages.TempFileManager_AddingElement + " " + file.getName()) { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					saveBack(file);
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}

	private void saveBack(IFile file) {
		TempFileManager tfm = TempFileManager.getInstance();
		// The local file is saved first so the status read below reflects this save.
		tfm.saveLocalFile(file);
		ListingMapperEntry entry = tfm.getListingMapperEntry(file);
		// Entries with no source, unchanged files, and entries whose element or project is not an
		// Element or Project are left alone.
		if (entry == null || entry.isUnsourced() || !entry.getFileStatus().contains(StatusFlag.FILE_CHANGED)
				|| !(entry.getElement() instanceof Element) || !(entry.getProject() instanceof Project)) {
			return;
		}
		Element ele = (Element) entry.getElement();
		Project prj = (Project) entry.getProject();
		Job check = new ResourcesCheckJob(file);
		check.schedule();
		try {
			// The check job is joined so its markers exist before hasErrorMarkers reads them. An
			// interrupt restores the flag and skips the add.
			check.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		if (AddElements.hasErrorMarkers(file)) {
			UIPlugin.displayErrorMessage(Messages.AddElements_Add, ele.getName(),
					Messages.AddElements_ExceededSourceLengthMessage);
			return;
		}
		if (entry.getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED)) {
			Display.getDefault().syncExec(() -> answer = new BasicMessageDialog(MessageDialog.QUESTION,
					Messages.AddElements_SyncConflictTitle, Messages.AddElements_SyncConflictMessage, false).open());
			// answer is set inside syncExec and read after it returns. 0 is the first button, Yes.
			if (answer != 0) {
				return;
			}
		}
		// The update goes to the project's environment and entry stage rather than the element's
		// own location, with no processor group.
		AddActionOptions options = new AddActionOptions(ele.getName(), ele.getSystem().getName(),
				ele.getSubsystem().getName(), ele.getTypeName(), prj.getEnvironmentName(), prj.getEntryStage(), null,
				true);
		options.setUpdate(true);
		options.setGenerateAfterAdd(UIPlugin.getDefault().getPreferenceStore().getBoolean(PREF_GENERATE_AFTER_ADD));
		tfm.addToEndevor(prj, file, null, options, null);
	}
}
