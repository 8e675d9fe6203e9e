package com.ca.endevor.jobs;

import com.ca.endevor.model.Project;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background job that asks the project to prefetch its processor groups.
 */
public class ProcGroupPrefetchJob extends Job {
	/** The Constant ENDEVOR_FAMILY. */
	public static final String ENDEVOR_FAMILY = "Endevor"; //$NON-NLS-1$

	/** The Constant JOB_FAMILY. */
	public static final String JOB_FAMILY = "ProcGroupPrefetchJob"; //$NON-NLS-1$

	/** The project to prefetch Processor Groups. */
	private Project project = null;

	/**
	 * Instantiates a new Prefetchjob with Project.
	 * 
	 * @param prj Project to prefetch Processor Groups
	 */
	public ProcGroupPrefetchJob(Project prj) {
		super("EndevorPrefetch Processor Groups for project" + prj.getName()); //$NON-NLS-1$
		setPriority(Job.SHORT);
		project = prj;
	}

	@Override
	protected final void canceling() {
		super.canceling();
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// There is no monitor or cancel check. The job returns OK whenever the prefetch returns
		// normally.
		project.prefetchProcessorGroups();
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	@Override
	public final boolean belongsTo(Object family) {
		if (family.equals(ENDEVOR_FAMILY)) {
			return true;
		}
		if (family.equals(JOB_FAMILY)) {
			return true;
		}
		// Three families: all Endevor jobs, all prefetch jobs, or one project's prefetch. Callers
		// can join or cancel at any of these levels.
		if (family.equals(JOB_FAMILY + project.getName())) {
			return true;
		}
		return super.belongsTo(family);
	}

}
