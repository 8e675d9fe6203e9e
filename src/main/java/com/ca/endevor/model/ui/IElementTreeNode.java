/*
 * Gets and sets the workspace file tied to an element node.
 */
package com.ca.endevor.model.ui;

import org.eclipse.core.resources.IFile;

public interface IElementTreeNode {
	public IFile getLocalFile();
	public void setLocalFile(IFile localFile);
}
