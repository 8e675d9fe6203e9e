package com.ca.endevor.jobs.packages;

import com.ca.endevor.jobs.Messages;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.service.EndevorStatus;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Downloads the SCL of a package into a file in the background.
 */
public class ListSCLPackageJob extends Job {

	private Connection conn;
	private String packageName;
	private File sclFile;

	public ListSCLPackageJob(String jobName, Connection conn, String packageName) {
		super(jobName);
		this.conn = conn;
		this.packageName = packageName;
		setPriority(Job.SHORT);
	}

	/**
	 * Sets the file the SCL is written to; call it before the job is scheduled.
	 */
	public void setOptions(File sclFile) {
		this.sclFile = sclFile;
	}

	/**
	 * The download logs its own failures; the message of a failure tells the user why.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			PackageViewController.getInstance().listSCLPackage(packageName, sclFile, monitor);
		} catch (Exception e) {
			return new EndevorStatus(IStatus.ERROR, getName(),
					getName() + Messages.Failed + (e.getMessage() == null ? "" : '\n' + e.getMessage()), e); //$NON-NLS-1$
		}
		if (monitor.isCanceled()) {
			return new EndevorStatus(IStatus.CANCEL, getName(), getName() + Messages.Canceled);
		}
		return new EndevorStatus(IStatus.OK, getName(), '[' + conn.getConnectionName() + "] - " + getName() //$NON-NLS-1$
				+ Messages.Ended);
	}
}
