package com.ca.endevor.tests;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

import com.ca.endevor.model.Configuration;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.ui.LocationDescriptor;

/**
 * Connections to the stand-in that tests start from (StandIn.start() first).
 */
public final class Fixtures {

	public static final String CONFIGURATION = "CONFIG1";

	private Fixtures() {
	}

	/** A connection to the running stand-in, not yet added to the repository. */
	public static Connection newConnection(String name, String user, String password) {
		Connection conn = new Connection();
		conn.setConnectionName(name);
		conn.setEndevorServer("127.0.0.1");
		conn.setPort(StandIn.port());
		conn.setConfiguration(new Configuration(CONFIGURATION));
		conn.setUserName(user);
		conn.setUserPassword(password);
		return conn;
	}

	/** A connection added as the new-connection wizard adds it, with its inventory loaded. */
	public static Connection connection(String name, String user, String password) throws Exception {
		Connection conn = newConnection(name, user, password);
		UI.run(() -> RepositoryController.getInstance().addConnection(conn, false));
		RepositoryController.getInstance().getAllRepoData(conn, new NullProgressMonitor());
		return conn;
	}

	/**
	 * A project made as the new-project wizard makes it, at the connection's first mapped location
	 * (DEV stage 1, FINANCE/ACCTPAY), with every element and type; it becomes the selected project.
	 */
	public static IProject project(String name, Connection conn) {
		LocationDescriptor location = conn.getMappedLocations().getFirst();
		UI.run(() -> ProjectController.getInstance().createProject(name, conn, "CCID1", name, location, "", "", false));
		IProject project = ProjectController.getInstance().getProject(name);
		UI.run(() -> ProjectController.getInstance().setSelectedProject(project));
		return project;
	}

	/** Removes every connection, so that the next test starts from none. */
	public static void removeConnections() {
		UI.run(() -> {
			for (String name : RepositoryController.getInstance().getConnectionNames()) {
				RepositoryController.getInstance().removeConnection(name);
			}
		});
	}

	/** Removes every project with its workspace project, so that the next test starts from none. */
	public static void removeProjects() {
		UI.run(() -> {
			for (String name : ProjectController.getInstance().getProjectList(false)) {
				try {
					ResourcesPlugin.getWorkspace().getRoot().getProject(name).delete(true, true, null);
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
				ProjectController.getInstance().removeProject(name);
			}
		});
	}
}
