/*
 * Tree node for a system location: the displayed name is the system name from its
 * LocationDescriptor, and no tooltip is supplied.
 */
package com.ca.endevor.model.ui;

/**
 * Endevor tree node that represents a system.
 */
public class SystemTreeNode extends EndevorTreeNode implements ILocationTreeNode {
	private LocationDescriptor locDesc;
	
	public SystemTreeNode(LocationDescriptor locDesc) {
		assert locDesc != null;
		assert locDesc.getSystem() != null;
		this.locDesc = locDesc;
	}

	public LocationDescriptor getLocationDesc() {
		return locDesc;
	}
	

	public String getNodeName() {
		return locDesc.getSystem().getName();
	}

	public String getToolTip() {
		return null;
	}
}
