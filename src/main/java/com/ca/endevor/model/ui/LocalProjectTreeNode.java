/*
 * Fixed-name node for the local project. Every instance has the same localized name, so any two
 * instances compare equal and share one hash code.
 */
package com.ca.endevor.model.ui;

public class LocalProjectTreeNode extends EndevorTreeNode {

	public final boolean equals(Object object) {
		return super.equals(object);
	}

	public int hashCode() {
		return this.getNodeName().hashCode();
	}

	public String getNodeName() {
		return com.ca.endevor.model.Messages.Project_LocalProject;
	}

	public String getToolTip() {
		return null;
	}
}
