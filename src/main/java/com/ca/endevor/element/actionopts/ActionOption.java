/*
 * Holds the options that the action option classes share (CCID, comment and signout override) and
 * writes them into an org.json object, which subclasses extend with their own keys by overriding
 * fillInJSON. The getters turn an empty CCID or comment into null, and booleans go out as "yes" or
 * "no" text.
 */
package com.ca.endevor.element.actionopts;

import org.json.JSONObject;

public class ActionOption  {
	
	public static final String ACTION_KEY_JSON = "action";
	public static final String CCID_JSON = "ccid";
	public static final String COMMENT_JSON = "comment";
	public static final String OVERRIDE_SIGNOUT_JSON = "oveSign";
	
	/**
	 * These start as empty strings. getCcid and getComment store null back into the field when it
	 * is empty, so after the first read the field holds null until a setter runs again.
	 */
	private String ccid = "";
	private String comment = "";
	private boolean overrideSignout = false;
	private boolean overrideCCID= false;
	private boolean append;
	
	public String getCcid() {
		
		if (ccid!=null && ccid.isEmpty())		
			ccid =null;
		
		return ccid;
	}

	public  void setCcid(String ccid) {
		
		this.ccid = ccid;
	}



	public String getComment() {
		
		if (comment!=null && comment.isEmpty())
			comment =null;
		
		return comment;
	}

	public  void setComment(String comment) {
		
		this.comment = comment;
	}

	public boolean isOverrideSignout() {
		
		return overrideSignout;
	}

	public void setOverrideSignout(boolean overrideSignout) {
		
		this.overrideSignout = overrideSignout;
	}



	/**
	 * Supplies the "yes" or "no" text written under oveSign. overrideSignoutForAll is not
	 * consulted here.
	 */
	public String getOverrideSignoutAsQuery() {
		
		if (isOverrideSignout())
			return "yes";
		else
			return "no";
	}

	public boolean isOverrideCCID() {
	
		return this.overrideCCID;
	}

	
	public void setOverrideCCID(boolean isOverrideCCID) {
		
		this.overrideCCID = isOverrideCCID;
	}

	public boolean isAppend() {
		
		return append;
	}

	public void setAppend(boolean append) {
		
		this.append = append;
	}

	/**
	 * NONE by default. fillInJSON never writes this value, so it reaches only callers that read
	 * the getter.
	 */
	private OveSignType overrideSignoutForAll = OveSignType.NONE;
	
	public OveSignType getOverrideSignoutForAll()
	{
		return this.overrideSignoutForAll;
	}
	public void setOverrideSignoutForAll(OveSignType isOveSignoutForAll)
	{
		this.overrideSignoutForAll = isOveSignoutForAll;
	}
	
	public enum OveSignType {
		NONE,
		NO,
		YES
	}

	/**
	 * Writes ccid, comment and oveSign. Because the getters return null for empty text, org.json's
	 * put drops those keys. For example, a fresh object yields only oveSign = "no".
	 */
	public void fillInJSON(JSONObject inputObject) {
	
		inputObject.put(CCID_JSON, getCcid());
		inputObject.put(COMMENT_JSON, getComment());
		inputObject.put(OVERRIDE_SIGNOUT_JSON, getOverrideSignoutAsQuery());
		
	}

}
