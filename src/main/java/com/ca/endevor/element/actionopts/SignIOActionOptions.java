package com.ca.endevor.element.actionopts;

import org.json.JSONObject;

/**
 * Sign-in options. The JSON adds retain-signout and signout-to on top of the base keys.
 */
public class SignIOActionOptions extends ActionOption   {

	public static final String SIGNIO_ACTION_JSON = "signin";
	public static final String RETAIN_SIGNOUT_JSON = "retainSignOut";
	public static final String SIGNOUT_TO_JSON = "signOutTo";
	
	private boolean retainSignout;
	private String signoutTo;
	
	/**
	 * @return the retainSignout
	 */
	public final boolean isRetainSignout() {
		return retainSignout;
	}
	/**
	 * @param retainSignout the retainSignout to set
	 */
	public final void setRetainSignout(final boolean retainSignout) {
		this.retainSignout = retainSignout;
	}
	
	/**
	 * @return return yes if true no otherwise
	 */
	public final String getRetainSignoutAsQuery() {
		
		if (isRetainSignout())
			return "yes";
		else
			return "no";
	}
	
	/**
	 * @return Signout To User or Null JSONOBject
	 */
	public final Object getSignoutAsQuery() {
		// Null or "" gives JSONObject.NULL, so signOutTo is always present and holds JSON null. A
		// plain Java null would make put drop the key.
		if (this.signoutTo != null && !this.signoutTo.isEmpty())
			return signoutTo;
		else
			return JSONObject.NULL;
	}
	

	/**
	 * @return the signoutTo
	 */
	public final String getSignoutTo() {
		return signoutTo;
	}

	/**
	 * @param signoutTo the signoutTo to set
	 */
	public final void setSignoutTo(final String signoutTo) {
		this.signoutTo = signoutTo;
	}


	public String getJSON() {
		JSONObject signinJson =  new JSONObject();
		// The action value is "signin".
		signinJson.put(ACTION_KEY_JSON,SIGNIO_ACTION_JSON);
		
		fillInJSON(signinJson);

		return signinJson.toString();
	}


	@Override
	public void fillInJSON(JSONObject inputObject) {
		
		// The base keys are written first, then the two sign-in keys are added.
		super.fillInJSON(inputObject);
		
		inputObject.put(RETAIN_SIGNOUT_JSON, getRetainSignoutAsQuery());
		inputObject.put(SIGNOUT_TO_JSON, getSignoutAsQuery());
		
		
	}

}
