/*
 * Refreshes a project in the background. While it runs, the project's tree node is marked as
 * processing. If the connection's inventory is empty, an inventory job is run and waited for. The
 * job then sets the project's location, loads the types for its system, queues a processor-group
 * prefetch and fetches the map elements. The processing mark is removed on every exit, and
 * canceling removes it too.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ProjectRetrieveJob extends Job implements IListJob {
	/** The Constant ENDEVOR_FAMILY. */
	public static final String ENDEVOR_FAMILY = "Endevor"; //$NON-NLS-1$

	/** The Constant JOB_FAMILY. */
	public static final String JOB_FAMILY = "ProjectMapRetrieveJob"; //$NON-NLS-1$

	/** The project to retrieve Map information from Endevor. */
	private Project project = null;

	/**
	 * Passed to loadTypes, so types are fetched again even when the connection already holds them.
	 */
	private boolean forceProcAndTypeRetrieve = false;

	/**
	 * Instantiates a new ProjectRetrieveJob with Project.
	 * 
	 * @param prj Project to retrieve Map information
	 * @param forceRetrieve whether types are retrieved again even if already loaded
	 */
	public ProjectRetrieveJob(Project prj, boolean forceRetrieve) {
		super(UIPlugin.bind("EndevorProjectRefresh", prj.getName())); //$NON-NLS-1$
		setPriority(Job.SHORT);
		project = prj;
		forceProcAndTypeRetrieve = forceRetrieve;
	}

	@Override
	protected final void canceling() {
		super.canceling();
		// Tells the project its retrieve job is being canceled, so project code can check this
		// flag and stop.
		project.isRetrieveJobCanceling(true);
		ProjectController.getInstance().removeProcessingElement(project.getProjectNode());
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// Marked before any work; the finally block removes the mark on every return path,
			// including a thrown exception.
			ProjectController.getInstance().setProcessingForElement(project.getProjectNode(), "processing"); //$NON-NLS-1$
			Connection conn = RepositoryController.getInstance().getConnection(project.getConnection());

			// join blocks this job until the inventory job ends, so the check below sees the
			// loaded inventory. An interrupt during the wait ends the job as canceled.
			if (conn.isEmpty()) {
				InventoryRetrieveJob inventoryJob = new InventoryRetrieveJob(conn);
				inventoryJob.schedule();
				try {
					inventoryJob.join();
				} catch (InterruptedException e) {
					return Status.CANCEL_STATUS;
				}
			}

			// Still empty after loading, for example because the inventory job failed, so there is
			// nothing to locate the project in.
			if (conn.isEmpty()) {
				return Status.CANCEL_STATUS;
			}

			// A search project builds new entities from the stored names, with the stage included.
			// Otherwise the entities are looked up in the loaded inventory and the stage is left
			// null.
			if (project.isSearchProject()) {
				Environment env = new Environment(project.getEnvironmentName(), project.getConnectionObject());
				com.ca.endevor.model.entities.System sys = new com.ca.endevor.model.entities.System(
						project.getSystemName());
				SubSystem subsys = new SubSystem(project.getSubsystemName());
				Stage stg = new Stage(project.getStageNum());

				project.setLocationDescriptor(new LocationDescriptor(env, sys, subsys, stg));
			} else {
				Environment env = conn.findEnvironment(project.getEnvironmentName());
				com.ca.endevor.model.entities.System sys = conn.findSystem(env.getName(), project.getSystemName());
				SubSystem subsys = conn.findSubSystem(env.getName(), sys.getName(), project.getSubsystemName());

				project.setLocationDescriptor(new LocationDescriptor(env, sys, subsys, null));
			}

			// project.getSystem() is read after setLocationDescriptor, so it reflects the location
			// just set.
			List<Type> typeList = conn.loadTypes(project.getSystem(), forceProcAndTypeRetrieve);
			// No types means the prefetch and the map fetch are both skipped. A search project's
			// system is a placeholder that gets no types of its own, so a search goes on.
			if (typeList.isEmpty() && !project.isSearchProject()) {
				return Status.CANCEL_STATUS;
			}

			// Queued through the shared job manager as a system job (setUser(false)), so it runs
			// on its own while the map fetch below goes ahead.
			Job getProcGroups = new ProcGroupPrefetchJob(project);
			getProcGroups.setUser(false);
			EndevorPluginJobManager.getInstance().schedule(getProcGroups);

			project.fetchMapElements(true);

		} finally {
			ProjectController.getInstance().removeProcessingElement(project.getProjectNode());
		}

		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	@Override
	public final boolean belongsTo(Object family) {
		if (family.equals(JOB_FAMILY)) {
			return true;
		}
		if (family.equals(JOB_FAMILY + project.getName())) {
			return true;
		}
		return super.belongsTo(family);
	}

	@Override
	public final boolean isSameJob(Job job) {
		if (!(job instanceof ProjectRetrieveJob)) {
			return false;
		}
		ProjectRetrieveJob projectListJob = (ProjectRetrieveJob) job;
		// Two retrieve jobs are duplicates exactly when their projects match; the force flag is
		// not compared.
		if (!project.isSameProject(projectListJob.getProject())) {
			return false;
		}
		return true;
	}

	@Override
	public final Connection getConnection() {
		return project.getConnectionObject();
	}

	public Project getProject() {
		return project;
	}

}
