/*
 * Wraps an Element as a tree node whose name is the element's full name and whose accessors read
 * straight through to that element, so setElement or the Element constructor must run before any
 * getter is used. Equality requires a matching name, type name and version level. The tooltip is
 * built from the element bean's stage fields plus localized prefixes from Messages.
 */
package com.ca.endevor.model.ui;

import com.ca.endevor.model.entities.Element;

import org.eclipse.core.resources.IFile;

public class ElementTreeNode extends EndevorTreeNode
	implements IElementTreeNode {

	private Element element;
	private LocationDescriptor location;
	private IFile localFile = null;


	public ElementTreeNode() {
	}

	public ElementTreeNode(Element from) {
		setElement(from);
	}

	/**
	 * Any ElementTreeNode can match, not only one of the same class; a node whose own type or
	 * version level is null equals nothing, itself included.
	 */
	public final boolean equals(Object object) {
		if (object instanceof ElementTreeNode) {
			ElementTreeNode elementNode = (ElementTreeNode)object;
			if (getType() == null || getVerlevel() == null) {
				return false;
			}
			return (getNodeName().equals(elementNode.getNodeName()) &&
					getType().equals(elementNode.getType()) &&
					getVerlevel().equals(elementNode.getVerlevel()));
		}
		return false;
	}

	public final int hashCode() {
		return super.hashCode();
	}

	public LocationDescriptor getLocation() {
		return location;
	}

	public IFile getLocalFile() {
		return localFile;
	}

	public void setLocalFile(IFile localFile) {
		this.localFile = localFile;
	}

	public String getVerlevel() {
		return element.getVvll();
	}

	public String getSignout() {
		return element.getSignout();
	}

	public final String getCCID() {
		return element.getCCID();
	}

	public final boolean isUsingComponents() {
		return element.isUsingComponents();
	}

	public final boolean isNosource() {
        return element.isNosource();
	}

	public final String getType() {
		return element.getType().getName();
	}

	public final String getProcName() {
		return element.getProcName();
	}

	public final String getProcGroupName() {
		return element.getProcGroupName();
	}

	public final String getLlUpdateTime() {
		return element.getElmLastLLDate();
	}

	public final Element getElement() {
		return this.element;
	}

	public final void setElement(Element from) {
		this.element = from;
	}

	public final String getToolTip() {

		// The stage name is appended only when it is non-null and non-empty; otherwise the tooltip
		// holds just the stage id and stage number with their prefixes.
		if ((element.getBean().getStgName() != null) &&
				(!element.getBean().getStgName().equals("")))		 //$NON-NLS-1$
			return Messages.ElementTreeNode_StageIdString +  element.getBean().getStgId()
				+ Messages.ElementTreeNode_StageNumberString + element.getBean().getStgNum()
				+ Messages.ElementTreeNode_StageNameString + element.getBean().getStgName();
		else return Messages.ElementTreeNode_StageIdString +  element.getBean().getStgId()
			+ Messages.ElementTreeNode_StageNumberString + element.getBean().getStgNum();

	}

	@Override
	public String getNodeName() {
		return element.getFullName();
	}
}
