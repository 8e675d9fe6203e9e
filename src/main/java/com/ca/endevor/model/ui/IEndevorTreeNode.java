/*
 * Contract for tree nodes: managing children, the parent link, the node name, and the refresh,
 * refreshed, refreshFinished marking cycle that EndevorTreeNode implements.
 */
package com.ca.endevor.model.ui;

import java.util.LinkedList;

public interface IEndevorTreeNode {
	public LinkedList<IEndevorTreeNode> getChildren();
	public IEndevorTreeNode setChild(IEndevorTreeNode child);
	public void replaceChild(IEndevorTreeNode child);
	public IEndevorTreeNode getParent();
	public void setParent(IEndevorTreeNode parent);
	public String getNodeName();
	public boolean hasChildren();
	public boolean isChild();
	public void refresh();
	public boolean isRefreshing();
	public void refreshed();
	public void refreshFinished();
}
