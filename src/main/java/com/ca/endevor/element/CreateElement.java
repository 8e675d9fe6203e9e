package com.ca.endevor.element;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Adds the new element that the add element wizard describes. A source from a data set or a USS
 * file is added from there. An empty source or a local file becomes the element's local file in
 * the project, is added from it and is opened for edit when asked.
 */
public class CreateElement implements IRunnableWithProgress {

	private final Project project;
	private final AddActionOptions options;
	private final IWorkbenchPage page;

	/**
	 * @param page the page the element is opened in
	 */
	public CreateElement(Project project, AddActionOptions options, IWorkbenchPage page) {
		this.project = project;
		this.options = options;
		this.page = page;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(Messages.CreateElement_CreatingElement, IProgressMonitor.UNKNOWN);
		TempFileManager tfm = TempFileManager.getInstance();
		if (options.isFromDSN() || options.isFromUSS()) {
			if (options.isFromDSN() && (options.getFromMember() == null || options.getFromMember().isEmpty())) {
				options.setFromMember(options.getElementName());
			}
			report(tfm.addToEndevor(project, null, null, options, monitor));
			return;
		}
		Type type = project.getType(options.getType(), options.getStage(), 0);
		if (type == null) {
			UIPlugin.displayErrorMessage(Messages.CreateElement_Add, options.getElementName(), Messages.bind(
					Messages.RetrieveElements_UnknownType, project.getConnection(), options.getType()));
			return;
		}
		IFile file = UIPlugin.getWorkspace().getRoot().getProject(project.getName())
				.getFile(options.getElementName() + "." + project.getTypeExtension(type)); //$NON-NLS-1$
		if (file.exists()) {
			UIPlugin.displayErrorMessage(Messages.CreateElement_ResourceExistsTitle, options.getElementName(),
					Messages.CreateElement_ResourceExistsMessage);
			return;
		}
		try (InputStream source = options.getFilePath() == null || options.getFilePath().isEmpty()
				? new ByteArrayInputStream(new byte[0]) : new FileInputStream(options.getFilePath())) {
			file.create(source, true, monitor);
		} catch (IOException | CoreException e) {
			throw new InvocationTargetException(e);
		}
		if (!report(tfm.addToEndevor(project, file, null, options, monitor))) {
			try {
				file.delete(true, monitor);
			} catch (CoreException e) {
				UIPlugin.log(e);
			}
			return;
		}
		if (options.isOpenForEdit()) {
			monitor.setTaskName(Messages.CreateElement_OpeningElement);
			new RetrieveAndOpenElements(page).openResource(file, monitor);
		}
	}

	/**
	 * Shows why the add failed, with the messages of the service.
	 * 
	 * @return true when the element was added
	 */
	private boolean report(EndevorStatus status) {
		if (status != null && status.isOK()) {
			return true;
		}
		String detail = status == null ? null : status.getMessage();
		if (status != null && status.getActionResponse() != null && status.getActionResponse().anyMessages()) {
			detail = status.getActionResponse().getMessagesAsText();
		}
		UIPlugin.displayErrorMessage(Messages.CreateElement_Add, options.getElementName(), detail);
		return false;
	}
}
