package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;

import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that lists something from a connection. The job manager uses isSameJob to join a running
 * job that lists the same thing instead of starting another one.
 */
public interface IListJob {

	/**
	 * @param job another job
	 * @return true when job lists the same thing from the same connection as this job
	 */
	boolean isSameJob(Job job);

	/**
	 * @return the connection the job lists from
	 */
	Connection getConnection();
}
