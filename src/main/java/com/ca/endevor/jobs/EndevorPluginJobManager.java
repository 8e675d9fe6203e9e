package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.IServiceConstants;
import com.ca.endevor.service.ProcessedActionResponse;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.PlatformUI;

/**
 * Schedules the jobs of the plug-in. A list job (IListJob) that lists the same thing as a job
 * already waiting or running is not started again: the running one is joined instead. When a job
 * that changes something ends, the listeners get a "refresh" event on the UI thread.
 */
public class EndevorPluginJobManager {

	/** Milliseconds between two checks of the monitor while waiting for jobs. */
	private static final int WAIT_DELAY = 200;

	private static EndevorPluginJobManager instance = null;

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/**
	 * Fires "refresh" once a job that is no list job has ended.
	 */
	private final JobChangeAdapter refreshOnDone = new JobChangeAdapter() {
		@Override
		public void done(final IJobChangeEvent event) {
			event.getJob().removeJobChangeListener(this);
			if (!PlatformUI.isWorkbenchRunning()) {
				return;
			}
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					pcs.firePropertyChange("refresh", null, event.getJob()); //$NON-NLS-1$
				}
			});
		}
	};

	private EndevorPluginJobManager() {
		// singleton
	}

	public static synchronized EndevorPluginJobManager getInstance() {
		if (instance == null) {
			instance = new EndevorPluginJobManager();
		}
		return instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Schedules the job and returns at once. A list job is skipped when the same list is already
	 * waiting or running.
	 */
	public void schedule(Job job) {
		start(job);
	}

	/**
	 * Schedules the job and returns once it has ended, so its result can be read next.
	 */
	public void scheduleBlocking(Job job) {
		watch(job);
		job.schedule();
		join(job);
	}

	/**
	 * Runs the list job and returns once it has ended. When the same list is already waiting or
	 * running, that job is joined and returned instead, so read the results from the returned job.
	 * An answer telling that the user or password is wrong clears the credentials of the
	 * connection, so that the next request asks for them.
	 */
	public Job scheduleRESTBlocking(Job job, Connection conn) {
		Job scheduled = start(job);
		join(scheduled);
		checkCredentials(scheduled, conn);
		return scheduled;
	}

	/**
	 * Runs the jobs, one after the other when sequential, and returns once they have all ended or
	 * the monitor is canceled (then they are canceled too). The returned array holds, in the same
	 * order, the jobs whose results are to be read: a list job may be replaced by the same list
	 * that was already running.
	 */
	public Job[] scheduleRESTBlocking(Job[] jobs, boolean sequential, Connection conn, IProgressMonitor monitor) {
		Job[] scheduled = runAll(jobs, sequential, monitor);
		for (Job job : scheduled) {
			if (job != null) {
				checkCredentials(job, conn);
			}
		}
		return scheduled;
	}

	/**
	 * Returns a scheduled control job that runs the jobs (one after the other when sequential)
	 * and ends once they have all ended. Canceling the monitor or the control job cancels them.
	 */
	public Job schedule(final Job[] jobs, final boolean sequential, final IProgressMonitor monitor) {
		Job controlJob = new Job(Messages.EndevorPluginJobManager_WaitingForJob) {
			@Override
			protected IStatus run(IProgressMonitor controlMonitor) {
				runAll(jobs, sequential, monitor, controlMonitor);
				if (isCanceled(monitor, controlMonitor)) {
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}
		};
		controlJob.setSystem(true);
		controlJob.schedule();
		return controlJob;
	}

	/**
	 * @return a job waiting or running on the element (one of its family), or null
	 */
	public Job findElementJob(Element element) {
		Job current = Job.getJobManager().currentJob();
		for (Job job : Job.getJobManager().find(element)) {
			if (job != current) {
				return job;
			}
		}
		return null;
	}

	/**
	 * Schedules the job, unless it is a list job whose list is already waiting or running.
	 * 
	 * @return the job that does the work
	 */
	private Job start(Job job) {
		Job same = findSameJob(job);
		if (same != null) {
			return same;
		}
		watch(job);
		job.schedule();
		return job;
	}

	private Job findSameJob(Job job) {
		if (!(job instanceof IListJob)) {
			return null;
		}
		Job current = Job.getJobManager().currentJob();
		for (Job other : Job.getJobManager().find(null)) {
			if (other != job && other != current && other instanceof IListJob && ((IListJob) job).isSameJob(other)) {
				return other;
			}
		}
		return null;
	}

	private void watch(Job job) {
		if (!(job instanceof IListJob)) {
			job.addJobChangeListener(refreshOnDone);
		}
	}

	private Job[] runAll(Job[] jobs, boolean sequential, IProgressMonitor... monitors) {
		Job[] scheduled = new Job[jobs.length];
		for (int i = 0; i < jobs.length && !isCanceled(monitors); i++) {
			scheduled[i] = start(jobs[i]);
			if (scheduled[i] != jobs[i]) {
				for (IProgressMonitor monitor : monitors) {
					if (monitor != null) {
						monitor.subTask(Messages.EndevorPluginJobManager_WaitingForJob);
					}
				}
			}
			if (sequential) {
				waitFor(new Job[] { scheduled[i] }, monitors);
			}
		}
		waitFor(scheduled, monitors);
		// a job that was never started still gives the caller an object to read (empty results)
		for (int i = 0; i < jobs.length; i++) {
			if (scheduled[i] == null) {
				scheduled[i] = jobs[i];
			}
		}
		return scheduled;
	}

	/**
	 * Waits until every job has ended; a canceled monitor cancels them all and stops the wait.
	 */
	private static void waitFor(Job[] jobs, IProgressMonitor... monitors) {
		for (Job job : jobs) {
			while (job != null && job.getState() != Job.NONE) {
				if (isCanceled(monitors)) {
					for (Job toCancel : jobs) {
						if (toCancel != null) {
							toCancel.cancel();
						}
					}
					return;
				}
				try {
					job.join(WAIT_DELAY, null);
				} catch (InterruptedException | OperationCanceledException e) {
					// check the monitors again
				}
			}
		}
	}

	private static boolean isCanceled(IProgressMonitor... monitors) {
		for (IProgressMonitor monitor : monitors) {
			if (monitor != null && monitor.isCanceled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits for the job; an interrupt does not stop the wait, because the caller reads the result
	 * next.
	 */
	private static void join(Job job) {
		while (job.getState() != Job.NONE) {
			try {
				job.join();
			} catch (InterruptedException e) {
				// wait on
			}
		}
	}

	private static void checkCredentials(Job job, Connection conn) {
		IStatus result = job.getResult();
		if (conn == null || !(result instanceof EndevorStatus)) {
			return;
		}
		ProcessedActionResponse response = ((EndevorStatus) result).getActionResponse();
		if (response == null) {
			return;
		}
		try {
			if (response.getIntReturnCode() == IServiceConstants.BAD_USER_PWD_RETURN
					&& response.getIntReasonCode() == IServiceConstants.BAD_USER_PWD_REASON) {
				conn.clearCredentials();
			}
		} catch (NumberFormatException e) {
			// no codes to compare
		}
	}
}
