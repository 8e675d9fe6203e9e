package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;

/**
 * Loads the inventory of a connection that has none yet (its subsystems and stages, then its
 * packages) while the connection's node shows that it is processing. The jobs of one connection
 * run one after the other, so an inventory is loaded once however many ask for it.
 */
public class InventoryRetrieveJob extends Job {

	/** One lock per connection, held while its inventory loads. */
	private static final Map<Connection, Object> LOCKS = new WeakHashMap<Connection, Object>();

	private Connection conn;

	/**
	 * @param conn the connection whose inventory is loaded
	 */
	public InventoryRetrieveJob(Connection conn) {
		super(Messages.ListSubSystemsJob_listingSubsystems + " [" + conn.getConnectionName() + ']'); //$NON-NLS-1$
		setPriority(Job.SHORT);
		this.conn = conn;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		Object lock;
		synchronized (LOCKS) {
			lock = LOCKS.computeIfAbsent(conn, c -> new Object());
		}
		synchronized (lock) {
			return load(monitor);
		}
	}

	private IStatus load(IProgressMonitor monitor) {
		if (!conn.isEmpty()) {
			return new EndevorStatus(IStatus.OK, Messages.ListSubSystemsJob_listingSubsystems,
					Messages.ListSubSystemsJob_listingSubsystems + Messages.Ended);
		}
		if (!signOn(conn)) {
			return new EndevorStatus(IStatus.CANCEL, Messages.ListSubSystemsJob_listingSubsystems,
					Messages.ListSubSystemsJob_listingSubsystems + Messages.Canceled);
		}
		RepositoryController controller = RepositoryController.getInstance();
		controller.startIndicationOnRepo(conn.getConnectionName());
		try {
			controller.getAllRepoData(conn, monitor);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), Messages.ListSubSystemsJob_listingSubsystems, e);
			return new EndevorStatus(IStatus.INFO, Messages.ListSubSystemsJob_listingSubsystems,
					Messages.ListSubSystemsJob_listingSubsystems + Messages.Failed, e);
		} finally {
			controller.stopIndicationOnRepo(conn.getConnectionName());
		}
		if (monitor.isCanceled()) {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListSubSystemsJob_listingSubsystems //$NON-NLS-1$
					+ Messages.HasBeenCancelled);
			return new EndevorStatus(IStatus.CANCEL, Messages.ListSubSystemsJob_listingSubsystems,
					Messages.ListSubSystemsJob_listingSubsystems + Messages.Canceled);
		}
		return new EndevorStatus(IStatus.OK, Messages.ListSubSystemsJob_listingSubsystems,
				Messages.ListSubSystemsJob_listingSubsystems + Messages.Ended);
	}

	/**
	 * The inventory is only read with a user ID and password: a connection that lacks them, such
	 * as one restored without its password, asks the user for them.
	 * 
	 * @return false when the user cancelled
	 */
	public static boolean signOn(Connection conn) {
		if (conn.getUserName() != null && !conn.getUserName().isEmpty() && conn.getUserPassword() != null
				&& !conn.getUserPassword().isEmpty()) {
			return true;
		}
		return UIPlugin.askForCredentials(conn) != Window.CANCEL;
	}
}
