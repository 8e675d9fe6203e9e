/*
 * Base for the nodes of a navigation tree: each node keeps an ordered list of children and a back
 * link to its parent, and serves as a read-only Eclipse property source whose descriptors
 * subclasses add to m_descriptors. Refresh works in three steps. First, refresh marks the subtree
 * as refreshing. Next, any child re-added through setChild that equals an existing one clears the
 * mark on that existing node. Finally, refreshFinished drops children still marked. Nodes match by
 * class and node name unless a subclass overrides equals.
 */
package com.ca.endevor.model.ui;

import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.Project;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IContributorResourceAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class EndevorTreeNode implements IEndevorTreeNode, IPropertySource, IAdaptable, IProcessIndicationElement {

	public static final String C_INFO = "Info"; //$NON-NLS-1$
	/**
	 * Kept non-null by the constructor and resetChildren, and getChildren recreates it if it is
	 * null, so getChildren never returns null.
	 */
	private LinkedList<IEndevorTreeNode> children = null;
	private IEndevorTreeNode parent = null;
	private boolean isRefreshing = false;
	protected Vector<IPropertyDescriptor> m_descriptors = new Vector<IPropertyDescriptor>();

	public EndevorTreeNode() {
		children = new LinkedList<IEndevorTreeNode>();
	}

	public abstract String getNodeName();

	public abstract String getToolTip();

	public LinkedList<IEndevorTreeNode> getChildren() {
		if (this.children == null) {
			this.children = new LinkedList<IEndevorTreeNode>();
		}
		return this.children;
	}

	public final IEndevorTreeNode setChild(IEndevorTreeNode child) {
		return setChild(child, false);
	}

	/**
	 * Returns the existing equal child, marked refreshed, instead of adding a duplicate; otherwise
	 * it links the new child to this parent and inserts it. With sort, index counts the children
	 * whose name sorts before the new name: children A and C with new child B give index 1 and the
	 * order A, B, C.
	 */
	public final IEndevorTreeNode setChild(IEndevorTreeNode child, boolean sort) {
		int index = 0;
		if (hasChildren()) {
			Iterator<IEndevorTreeNode> tempChildren = getChildren().iterator();
			while (tempChildren.hasNext()) {
				IEndevorTreeNode childNode = tempChildren.next();
				if (childNode.equals(child)) {
					childNode.refreshed();
					return childNode;
				}
				if (sort) {
					if (childNode.getNodeName().compareTo(child.getNodeName()) < 0) {
						index++;
					}
				}
			}
		}
		child.setParent(this);
		if (sort) {
			getChildren().add(index, child);
		}
		else {
			getChildren().add(child);
		}
		return child;
	}

	public final void removeChild(Project prj) {
		for (int i = 0; i < children.size(); i++) {
			IEndevorTreeNode oldChild = children.get(i);
			if (oldChild.getNodeName().equals(prj.getName())) {
				children.remove(i);
				break;
			}
		}

	}

	private void removeChild(IEndevorTreeNode child) {
		// Removes by identity rather than by equals, so only this exact instance is dropped.
		children.removeIf(oldChild -> oldChild == child);
	}

	public final void removeChild(String child) {
		for (int i = 0; i < children.size(); i++) {
			IEndevorTreeNode oldChild = children.get(i);
			if (oldChild.getNodeName().equals(child)) {
				children.remove(i);
				break;
			}
		}
	}

	public void resetChildren() {
		this.children = new LinkedList<IEndevorTreeNode>();
	}

	/**
	 * Keeps the position of the first equal child and puts the new instance there; if no child is
	 * equal, nothing is added.
	 */
	public final void replaceChild(IEndevorTreeNode child) {
		for (int i = 0; i < children.size(); i++) {
			IEndevorTreeNode oldChild = children.get(i);
			if (oldChild.equals(child)) {
				children.remove(i);
				children.add(i, child);
				child.setParent(this);
				break;
			}
		}
	}

	public IEndevorTreeNode getParent() {
		return parent;
	}

	public void setParent(IEndevorTreeNode parent) {
		this.parent = parent;
	}

	public boolean equals(Object object) {
		if (object != null && object instanceof EndevorTreeNode) {
			if (this.getClass().equals(object.getClass())) {
				EndevorTreeNode node = (EndevorTreeNode)object;
				if ((this.getNodeName() == null && node.getNodeName() == null) ||
					(this.getNodeName() != null && this.getNodeName().equals(node.getNodeName()))) {
					return true;
				}
			}
		}
		return false;
	}

	public int hashCode() {
		return super.hashCode();
	}

	public final boolean hasChildren() {
		boolean hasChildren = false;
		if (children != null && children.size() > 0) {
			hasChildren = true;
		}
		return hasChildren;
	}

	public final boolean isChild() {
		if (parent != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first child whose name matches exactly, or null when none does.
	 */
	public IEndevorTreeNode findChild(String name) {
		if (hasChildren()) {
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				IEndevorTreeNode child = (IEndevorTreeNode)iterator.next();
				if (child.getNodeName().equals(name)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Marks this node, then recurses through each child's refresh; the marks are cleared by
	 * refreshed or refreshFinished.
	 */
	public void refresh() {
		isRefreshing = true;
		if (hasChildren()) {
			Iterator<IEndevorTreeNode> tempChildren = getChildren().iterator();
			while (tempChildren.hasNext()) {
				IEndevorTreeNode child = tempChildren.next();
				child.refresh();
			}
		}
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	public void refreshed() {
		isRefreshing = false;
	}

	public void refreshFinished() {
		isRefreshing = false;
		if (hasChildren()) {
			Iterator<IEndevorTreeNode> tempChildren = getChildren().iterator();
			while (tempChildren.hasNext()) {
				IEndevorTreeNode child = tempChildren.next();
				if (child.isRefreshing()) {
					// Children still marked as refreshing were not confirmed; drop them and restart
					removeChild(child);
					// Removing from the list invalidates the iterator, so scanning restarts at the
					// head; children already finished are visited and finished again.
					tempChildren = getChildren().iterator();
				} else {
					child.refreshFinished();
				}
			}
		}
	}

	//*********************************************************************************************
	// Methods from IPropertySource
	//*********************************************************************************************
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Copies into a new array, so callers cannot alter the stored descriptor list.
		return m_descriptors.toArray(new IPropertyDescriptor[m_descriptors.size()]);
	}

	public Object getPropertyValue(Object id) {
		return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
	}

	/**
	 * Only a request for IContributorResourceAdapter yields this node; every other adapter type
	 * yields null.
	 */
	public Object getAdapter(Class adapter)
	{
		  if (adapter == IContributorResourceAdapter.class)
		  {
		     return this;
		  }
		  return null;
	}
}
