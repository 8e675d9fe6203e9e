/*
 * A tree node that also exposes the LocationDescriptor it stands for.
 */
package com.ca.endevor.model.ui;

public interface ILocationTreeNode extends IEndevorTreeNode {
	public LocationDescriptor getLocationDesc();
}
