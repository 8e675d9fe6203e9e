package com.ca.endevor.element.actionopts;

/**
 * Target and flags for a retrieve. This class builds no JSON itself, and callers read the AsQuery
 * strings.
 */
public class RetrieveActionOptions extends ActionOption   {
	
	
	// FIELDS
	private String dsn;
	private String ussPath;
	private boolean replaceMember;
	private boolean noSignout;
	
	/*
	 * Default constructor
	 */
	public RetrieveActionOptions() {}

	/*
	 * Constructor with paramaters
	 * dsn - DSN to write to
	 * ussPath - USS path to write to
	 * replaceMember - replace if the member already exists
	 *
	 */
	public RetrieveActionOptions(final String ussPath, final String dsn,
			final boolean replaceMember) {
		this.ussPath = ussPath;
		this.dsn = dsn;
		this.replaceMember = replaceMember;
	}
	
	/**
	 * DSN
	 * @return DSN
	 */
	public final String getDsn() {
		return dsn;
	}
	/**
	 * Set DSN
	 * @param dsn DSN to set
	 */
	public final void setDsn(final String dsn) {
		this.dsn = dsn;
	}
	/**
	 * USS Path
	 * @return USS Path
	 */
	public final String getUssPath() {
		return ussPath;
	}
	/**
	 * Set USS Path
	 * @param ussPath USS Path to set
	 */
	public final void setUssPath(final String ussPath) {
		this.ussPath = ussPath;
	}
	
	/**
	 * Is Replace Member?
	 * @return true if we are replace member
	 */
	public final boolean isReplaceMember() {
		return replaceMember;
	}
	/**
	 * Set Replace Member
	 * @param replaceMember True is the member needs to be replaced if it exists
	 */
	public final void setReplaceMember(final boolean replaceMember) {
		this.replaceMember = replaceMember;
	}
	
	/**
	 * Is Replace Member - as String
	 * @return yes if true, no otherwise
	 */
	public final String getReplaceMemberAsQuery() {
		// Returns "yes" or "no", the string form the query expects.
		return replaceMember ? "yes" : "no";
	}

	/**
	 * @return the noSignout
	 */
	public boolean isNoSignout() {
		return noSignout;
	}

	/**
	 * @param noSignout the noSignout to set
	 */
	public void setNoSignout(boolean noSignout) {
		this.noSignout = noSignout;
	}
	
	/**
	 * Get No Sign out as Query
	 */
	public String getNoSignoutAsQuery() {
		// Returns "yes" or "no", the same mapping as replaceMember.
		return noSignout ? "yes" : "no";
	}

}
