package com.ca.endevor.model.ui;

/**
 * Environment nodes sort by sequence number but are equal by name, so the ordering is separate
 * from equals.
 */
public class EnvironmentTreeNode extends EndevorTreeNode implements ILocationTreeNode, Comparable<EnvironmentTreeNode> {

	
	/**
	 * Environment sequence number; used for comparison purposes so that environment
	 * nodes sort by sequence.
	 */
	private int environmentSequenceNumber;
	
	public int getEnvironmentSequenceNumber () {
		return this.environmentSequenceNumber;
	}
	
	public void setEnvironmentSequenceNumber (int environmentSequenceNumber) {
		this.environmentSequenceNumber = environmentSequenceNumber;
	}
	
	/**
	 * The asserts run only with assertions enabled. getNodeName needs a non-null environment.
	 */
	public EnvironmentTreeNode (LocationDescriptor locDesc) {
		assert locDesc != null;
		assert locDesc.getEnvironment() != null;
		
		this.locDesc = locDesc;
	}
	
	
	private LocationDescriptor locDesc;
	
	@Override
	public LocationDescriptor getLocationDesc() {
		return this.locDesc;
	}

	@Override
	public String getNodeName() {
		return this.locDesc.getEnvironment().getName();
	}

	@Override
	public String getToolTip() {
		return null;
	}
	
	/**
	 * Node sorts based on explicit environment sequence number.
	 */
	public final int compareTo (EnvironmentTreeNode other) {
		// Returns a negative, zero or positive value; sequence 3 against 5 gives -2.
		return this.environmentSequenceNumber - other.environmentSequenceNumber;
	}

}
