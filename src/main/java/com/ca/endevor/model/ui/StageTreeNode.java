package com.ca.endevor.model.ui;

import com.ca.endevor.service.beans.StageJsonBean;

/**
 * Endevor tree node that represents a stage. A stage tree node knows its
 * position relative to other stages.
 */
public class StageTreeNode extends EndevorTreeNode implements
	ILocationTreeNode {
	private LocationDescriptor locDesc;
	
	/**
	 * Requires a descriptor with a non-null stage. The asserts check this only when assertions are
	 * enabled.
	 */
	public StageTreeNode(LocationDescriptor locDesc) {
		assert locDesc != null;
		assert locDesc.getStage() != null;
		this.locDesc = locDesc;
	}

	/**
	 * @return true if the stage represents an entry to the map, false otherwise
	 */
	public boolean isEntry() {
		return locDesc.isEntry();
	}

	/**
	 * The position in the map relative to other stages.
	 * 
	 * @return the sequence number of the node
	 */
	public final int getSequenceNum() {
		return locDesc.getStage().getSequenceNumber();
	}

	public LocationDescriptor getLocationDesc() {
		return locDesc;
	}

	/**
	 * The label is "id [number]" when the stage name is null or empty, otherwise "id [number -
	 * name]". For example, id X, number 1 and name QA give "X [1 - QA]".
	 */
	public String getNodeName() {
		StageJsonBean currentBean = locDesc.getStage().getBean();
		if (currentBean.getStgName() == null || currentBean.getStgName().equals("")) {
		return String.valueOf(currentBean.getStgId()) + " [" + 
		currentBean.getStgNum() + "]";
		} else {
			return String.valueOf(currentBean.getStgId()) + " [" + 
					currentBean.getStgNum() + " - " + currentBean.getStgName() + "]";
		}
	}
	
	public String getStageNumber() {
		StageJsonBean currentBean = locDesc.getStage().getBean();
		return currentBean.getStgNum();
	}

	/**
	 * Uses the same null-or-empty name rule as getNodeName. The name part is appended only when a
	 * name exists.
	 */
	public String getToolTip() {
		StageJsonBean currentBean = locDesc.getStage().getBean();
		if (currentBean.getStgName() == null || currentBean.getStgName().equals("")) {
			return Messages.StageTreeNode_StageIdString + currentBean.getStgId()+ 
					Messages.StageTreeNode_StageNumberString + currentBean.getStgNum();
		} else {
			return Messages.StageTreeNode_StageIdString + currentBean.getStgId() + 
					Messages.StageTreeNode_StageNumberString + currentBean.getStgNum() + 
					Messages.StageTreeNode_StageNameString + currentBean.getStgName();
		}
	}

}
