/*
 * createAction returns a runnable that browses each selected element in turn and stops starting
 * new ones once the progress monitor is cancelled. For each element it retrieves the source
 * without signout and blocks until that job ends. It then writes the source to a read-only file in
 * the project's browse folder, registers the file with the temp file manager and opens it in the
 * browser editor on the UI thread. A failed retrieval shows an error, and a failed file write is
 * logged; in either case that element is skipped.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.EndevorFileEditorInput;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.element.actionopts.RetrieveActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.RetrieveElementJob;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Shows the selected elements read-only, without signing them out: each source is copied into the
 * browse folder of its project, made read-only and opened in the element browser.
 */
public class BrowseElementsHandler extends ElementsHandler {

	/**
	 * Editor id used when the browse file is opened.
	 */
	public static final String BROWSER_ID = "com.ca.endevor.ui.editors.EndevorBrowser"; //$NON-NLS-1$

	@Override
	protected IRunnableWithProgress createAction(final List<EndevorModelEntity> elements, ExecutionEvent event) {
		// The page is looked up here, while the event is at hand, and captured for use by the
		// runnable.
		final IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
		return monitor -> {
			for (EndevorModelEntity entity : elements) {
				// Cancel is checked between elements, so an element already under way still
				// finishes.
				if (!monitor.isCanceled()) {
					// Each selected entity is cast to Element.
					browse((Element) entity, page);
				}
			}
		};
	}

	private static void browse(Element e, final IWorkbenchPage page) {
		Project project = e.getProject();
		RetrieveActionOptions options = new RetrieveActionOptions();
		options.setNoSignout(true);
		RetrieveElementJob job = new RetrieveElementJob(project.getConnectionObject(), e, options);
		// Waits for the job, so that either the stream or the error result is ready below.
		EndevorPluginJobManager.getInstance().scheduleBlocking(job);
		// A null stream means the retrieval failed: the job result's message is shown to the user
		// and nothing is written.
		if (job.getStream() == null) {
			UIPlugin.displayErrorMessage(com.ca.endevor.element.Messages.BrowseElement_Elements, e.getName(),
					job.getResult().getMessage());
			return;
		}
		String extension = project.getTypeExtension(project.getType(e));
		// For example, element PROG1 with type extension cbl gives PROG1.cbl, placed in the browse
		// folder of the workspace project with the same name as the project.
		final IFile file = FileUtils.getResourceFromDir(e.getName() + "." + extension, //$NON-NLS-1$
				TempFileManager.getTypeName(TempFileManager.FILE_TYPE_BROWSE),
				UIPlugin.getWorkspace().getRoot().getProject(project.getName()));
		try {
			ResourceAttributes attributes = new ResourceAttributes();
			if (file.exists()) {
				// A fresh ResourceAttributes has read-only off, so this clears the read-only flag
				// left by an earlier browse before the contents are replaced.
				file.setResourceAttributes(attributes);
				file.setContents(job.getStream(), true, false, null);
			} else {
				file.create(job.getStream(), true, null);
			}
			// The file is made read-only only after the contents are written.
			attributes.setReadOnly(true);
			file.setResourceAttributes(attributes);
		} catch (CoreException ex) {
			// Logged only; no message is shown, and the file is neither registered nor opened.
			UIPlugin.log(ex);
			return;
		}
		TempFileManager.getInstance().addFile(TempFileManager.FILE_TYPE_BROWSE, file, e, project);
		// The editor has to be opened on the display thread; asyncExec queues that without waiting
		// for it.
		Display.getDefault().asyncExec(() -> {
			try {
				page.openEditor(new EndevorFileEditorInput(file), BROWSER_ID);
			} catch (PartInitException ex) {
				UIPlugin.logError(ex);
			}
		});
	}
}
