/*
 * Looks up the Endevor type linked to an edited temporary file and checks that file, and the
 * resources below it, against the type's source length. The job does nothing and ends as canceled
 * when the file has no such type.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.entities.Type;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ResourcesCheckJob extends Job {
	
	/** The family of the job. */
	private static String family = "Endevor"; //$NON-NLS-1$
	
	/** The resource we want to check. */	
	private IFile fileResource = null;

	/**
	 * Builds a new Job for file resource.
	 * 
	 * @param fileResource IFile resource
	 */
	public ResourcesCheckJob(IFile fileResource) {
		super(family + " Resource check " + fileResource.getName()); //$NON-NLS-1$
		setPriority(Job.SHORT);
		this.fileResource = fileResource;
	}

		
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		
		Type type = TempFileManager.getInstance().getEndevorType(TempFileManager.FILE_TYPE_EDIT, fileResource);
		
		if (type == null) {
			return Status.CANCEL_STATUS;
		}
				
		// The bean's source length must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException otherwise, for example for "" or "80A".
		int sourceLength = Integer.parseInt(type.getBean().getSrcLgt());
		
		FileUtils.checkFile(fileResource, sourceLength, IResource.DEPTH_INFINITE);
		
		return Status.OK_STATUS;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	@Override
	public final boolean belongsTo(Object parFamily) {
		// Matches only the exact string "Endevor" and does not fall back to Job.belongsTo.
		return parFamily.equals(family);
	}
}
