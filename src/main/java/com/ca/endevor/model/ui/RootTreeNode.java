/*
 * Top-level node with no name or tooltip; base equality makes any two instances equal.
 */
package com.ca.endevor.model.ui;

public class RootTreeNode extends EndevorTreeNode {

	public RootTreeNode() {
	}

	public String getNodeName() {
		return null;
	}

	public String getToolTip() {
		return null;
	}
}
