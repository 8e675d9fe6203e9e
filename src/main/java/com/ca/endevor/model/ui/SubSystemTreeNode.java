package com.ca.endevor.model.ui;

/**
 * Endevor tree node that represents a subsystem. A subsystem tree node knows
 * its position relative to other subsystems and thus can be compared.
 */
public class SubSystemTreeNode extends EndevorTreeNode implements
	ILocationTreeNode, Comparable<SubSystemTreeNode> {
	private LocationDescriptor locDesc;
	private int sequenceNum;

	/**
	 * The sequence number stays 0 until setSequenceNum is called, so unsequenced nodes compare as
	 * equal.
	 */
	public SubSystemTreeNode(LocationDescriptor locDesc) {
		assert locDesc != null;
		assert locDesc.getSubsystem() != null;
		this.locDesc = locDesc;
		sequenceNum = 0;
	}

	public int getSequenceNum() {
		return sequenceNum;
	}
	
	public void setSequenceNum(int sequenceNumber) {
		this.sequenceNum = sequenceNumber;
	}
	
	/**
	 * Ascending by sequence number. A negative result sorts this node first.
	 */
	public final int compareTo(SubSystemTreeNode o) {
		// ordered by sequence number
		return this.sequenceNum - o.sequenceNum;

	}

	public LocationDescriptor getLocationDesc() {
		return locDesc;
	}

	public String getNodeName() {
		return locDesc.getSubsystem().getName();
	}

	public String getToolTip() {
		return null;
	}

}
