package com.ca.endevor.model;

import com.ca.endevor.model.ui.ProjectTreeNode;

/**
 * A project as the controller and the element actions see it.
 */
public interface IProject {

	String getName();

	/**
	 * @return the name of the project's connection
	 */
	String getConnection();

	void setConnection(String connectionName);

	Connection getConnectionObject();

	String getDescription();

	String getCCID();

	ProjectTreeNode getProjectNode();

	/**
	 * @return true when this is the selected project
	 */
	boolean isCurrent();

	/**
	 * @return the package that "to package" actions write their SCL into
	 */
	String getContextPackage();
}
