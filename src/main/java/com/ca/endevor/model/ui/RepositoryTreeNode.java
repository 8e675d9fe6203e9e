/*
 * Shows a Connection as a tree node named after its connection name, with five read-only Info
 * properties. Values are not read from the stored connection but from the one RepositoryController
 * returns for this node's name.
 */
package com.ca.endevor.model.ui;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.ui.views.properties.PropertyDescriptor;

public class RepositoryTreeNode extends EndevorTreeNode {

	private Connection repo = null;

	public static final String P_ID_SERVER = "repository.server"; //$NON-NLS-1$
	public static final String P_ID_USER = "repository.user"; //$NON-NLS-1$
	public static final String P_ID_CONNECTION = "repository.connection"; //$NON-NLS-1$
	public static final String P_ID_PORT = "repository.Port"; //$NON-NLS-1$
	public static final String P_ID_DATASOURCE = "repository.datasource"; //$NON-NLS-1$

	/**
	 * Registers the five descriptors once per node.
	 */
	public RepositoryTreeNode(Connection repo) {
		this.repo = repo;
		initializeProperties();
	}

	protected final void initializeProperties() {
		// Each descriptor pairs a property id with a label from UIPlugin.bind and sits in the
		// C_INFO category.
		PropertyDescriptor desc = new PropertyDescriptor(P_ID_CONNECTION, UIPlugin.bind("CALoginPage.connection")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_SERVER, UIPlugin.bind("CALoginPage.serverName")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor (P_ID_USER, UIPlugin.bind("CAUpdatePage.userid")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_PORT, UIPlugin.bind("CALoginPage.serverPortNumber")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor (P_ID_DATASOURCE, UIPlugin.bind("CALoginPage.dataSource")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);
	}

	public Object getPropertyValue(Object id) {
		// The lookup key is getNodeName, the stored connection's name, so whichever connection the
		// controller holds under that name supplies the shown values.
		Connection repo = RepositoryController.getInstance().getConnection(getNodeName());

		// The id must be non-null; unknown ids return null.
		if (id.equals(P_ID_CONNECTION))
			return repo.getConnectionName();
		else if (id.equals(P_ID_SERVER))
			return repo.getEndevorServer();
		else if (id.equals(P_ID_USER))
			return repo.getUserName();
		else if  (id.equals(P_ID_PORT))
			return repo.getPort();
		else if (id.equals(P_ID_DATASOURCE))
			return repo.getConfigName();

		return null;
	}

	public String getNodeName() {
		return this.repo.getConnectionName();
	}

	public String getToolTip() {
		return null;
	}
}
