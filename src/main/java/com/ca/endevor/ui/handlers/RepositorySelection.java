package com.ca.endevor.ui.handlers;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.ui.EnvironmentTreeNode;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.ILocationTreeNode;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.model.ui.StageTreeNode;
import com.ca.endevor.model.ui.SubSystemTreeNode;
import com.ca.endevor.model.ui.SystemTreeNode;

/**
 * Reads a node of the repository tree (connection, system, subsystem, environment, stage): each
 * node on its path up to the connection gives its own part of the location.
 */
public final class RepositorySelection {

	private RepositorySelection() {
	}

	/**
	 * @return the connection the node belongs to, or null when it is no repository tree node
	 */
	public static Connection connectionOf(Object node) {
		for (Object n = node; n instanceof IEndevorTreeNode; n = ((IEndevorTreeNode) n).getParent()) {
			if (n instanceof RepositoryTreeNode) {
				return RepositoryController.getInstance().getConnection(((RepositoryTreeNode) n).getNodeName());
			}
		}
		return null;
	}

	/**
	 * @return the location of the node's path; the parts above the connection's own node are
	 *         null
	 */
	public static LocationDescriptor locationOf(Object node) {
		LocationDescriptor location = new LocationDescriptor(null, null, null, null);
		for (Object n = node; n instanceof ILocationTreeNode; n = ((IEndevorTreeNode) n).getParent()) {
			LocationDescriptor part = ((ILocationTreeNode) n).getLocationDesc();
			if (n instanceof SystemTreeNode) {
				location.setSystem(part.getSystem());
			} else if (n instanceof SubSystemTreeNode) {
				location.setSubsystem(part.getSubsystem());
			} else if (n instanceof EnvironmentTreeNode) {
				location.setEnvironment(part.getEnvironment());
			} else if (n instanceof StageTreeNode) {
				location.setStage(part.getStage());
			}
		}
		return location;
	}
}
