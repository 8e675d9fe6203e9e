package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Fetches the map elements of a project in the background for the element table. The project
 * tells the table with its "map" event once the elements are there.
 */
public class ElementTableRetrieveJob extends Job {

	private Project project;

	/**
	 * @param p the project whose map elements are fetched
	 */
	public ElementTableRetrieveJob(Project p) {
		super(com.ca.endevor.jobs.elements.Messages.ListElementsJob_listElementsIn + p.getName());
		this.project = p;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			Connection conn = project.getConnectionObject();
			if (conn == null) {
				return new EndevorStatus(IStatus.CANCEL, project.getName(), Messages.ElementRetrieveJob_CancelMessage);
			}
			// The elements can only be resolved against a loaded inventory.
			if (conn.isEmpty()) {
				InventoryRetrieveJob inventoryJob = new InventoryRetrieveJob(conn);
				inventoryJob.schedule();
				inventoryJob.join();
			}
			if (conn.isEmpty() || monitor.isCanceled()) {
				return new EndevorStatus(IStatus.CANCEL, project.getName(), Messages.ElementRetrieveJob_CancelMessage);
			}
			project.fetchMapElements(true);
		} catch (Exception e) {
			UIPlugin.logError('[' + project.getName() + "] - " + Messages.ElementRetrieveJob_ErrorLogMessage, e); //$NON-NLS-1$
			return new EndevorStatus(IStatus.INFO, project.getName(), Messages.ElementRetrieveJob_ErrorLogMessage, e);
		}
		return new EndevorStatus(IStatus.OK, project.getName(), project.getName() + Messages.Ended);
	}

	@Override
	protected void canceling() {
		super.canceling();
		UIPlugin.logInfo('[' + project.getName() + "] - " + Messages.ElementRetrieveJob_CancelMessage); //$NON-NLS-1$
	}
}
