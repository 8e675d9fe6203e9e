package com.ca.endevor.jobs;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.service.EndevorStatus;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Saves an edited file back to its element in the background: the same add (or update) that runs
 * in the foreground when a monitor is given.
 */
public class ElementSaveJob extends Job {

	private IFile fileResource;
	private Integer hashCode;
	private Project prj;
	private AddActionOptions addOptions;

	public ElementSaveJob(IFile fileResource, Integer hashCode, Project prj, AddActionOptions addOptions) {
		super(com.ca.endevor.jobs.elements.Messages.AddElementJob_addElement + " " + fileResource.getName()); //$NON-NLS-1$
		setPriority(Job.SHORT);
		this.fileResource = fileResource;
		this.hashCode = hashCode;
		this.prj = prj;
		this.addOptions = addOptions;
	}

	/**
	 * A failed save ends with an error that points the user to the log, where the add has logged
	 * its details.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		EndevorStatus status = prj.addElementFromLocal(fileResource, hashCode, addOptions, monitor);
		if (status == null || status.getSeverity() == IStatus.ERROR) {
			return new EndevorStatus(IStatus.ERROR, fileResource.getName(), Messages.ElementSaveJob_SeeLogMessage,
					status == null ? null : status.getActionResponse());
		}
		return status;
	}

	/**
	 * The job works on the element of its project with the name and type being added, so that
	 * EndevorPluginJobManager.findElementJob finds it.
	 */
	@Override
	public boolean belongsTo(Object family) {
		if (family instanceof Element) {
			Element e = (Element) family;
			return e.getProject() == prj && e.getName() != null && e.getName().equalsIgnoreCase(addOptions.getElementName())
					&& e.getTypeName() != null && e.getTypeName().equalsIgnoreCase(addOptions.getType());
		}
		return super.belongsTo(family);
	}
}
