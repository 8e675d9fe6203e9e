/*
 * Tree node for a workspace file that may be linked to an ElementTreeNode. Once it is linked to a
 * node holding an element, it takes that element's full name, which also drives base-class
 * equality.
 */
package com.ca.endevor.model.ui;

import org.eclipse.core.resources.IFile;

public class LocalElementTreeNode extends EndevorTreeNode implements IElementTreeNode {

	private IFile localFile = null;

	/**
	 * Optional link; while it is null, the node is named after its local file.
	 */
	private ElementTreeNode elementNode = null;

	public LocalElementTreeNode(IFile localFile) {
		setLocalFile(localFile);
	}

	public IFile getLocalFile() {
		return localFile;
	}

	public void setLocalFile(IFile localFile) {
		this.localFile = localFile;
	}

	public ElementTreeNode getElementNode() {
		return elementNode;
	}

	public void setElementNode(ElementTreeNode elementNode) {
		this.elementNode = elementNode;
	}

	public String getNodeName() {
		if ((elementNode != null) && (elementNode.getElement() != null))
			return elementNode.getElement().getFullName();
		else
			return localFile.getName();
	}

	public String getToolTip() {
		return null;
	}
	
	
	
}
