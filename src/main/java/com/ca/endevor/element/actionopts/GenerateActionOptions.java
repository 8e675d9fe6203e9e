/*
 * Adds generate-specific options to the shared ones and serializes them as a JSON string whose
 * action is "generate". getJSON puts the action key first. fillInJSON then writes the inherited
 * ccid, comment and oveSign keys, followed by copyBack, noSource and, only when the override flag
 * is set, procGroup.
 */
package com.ca.endevor.element.actionopts;

import org.json.JSONObject;

public class GenerateActionOptions extends ActionOption   {
	
	public final static String GENERATE_ACTION_JSON="generate";
	public static final String COPYBACK_JSON = "copyBack";
	public static final String NO_SOURCE_JSON = "noSource";
	public static final String PROC_GROUP_JSON = "procGroup";

	private boolean generateInPlace; // holds same data as copyback yes no but in logical fashion.
	private boolean generateNoSource; // required option in API so for TL defaulting to no
	private boolean procGroupOverride;
	private String procGroup;
	
	public boolean isGenerateInPlace() {
		return generateInPlace;
	}

	public void setGenerateInPlace(boolean generateInPlace) {
		this.generateInPlace = generateInPlace;
	}


	/**
	 * The mapping is inverted: generateInPlace true yields "no" and false yields "yes". A default
	 * object therefore sends copyBack "yes".
	 */
	public String getCopybackAsQuery() {
		
		if (isGenerateInPlace())
			return "no";
		else
			return "yes";
	}

	public boolean isGenerateNoSource() {
		return generateNoSource;
	}

	public void setGenerateNoSource(boolean generateNoSource) {
		this.generateNoSource = generateNoSource;
	}
	
	public String getGenerateNoSourceAsQuery() {
		
		if (isGenerateNoSource())
			return "yes";
		else
			return "no";
	}
	
	public boolean isProcGroupOverride() {
		return procGroupOverride;
	}

	public void setProcGroupOverride(boolean procGroupOverride) {
		this.procGroupOverride = procGroupOverride;
	}

	public String getProcGroup() {
		return procGroup;
	}

	public void setProcGroup(String procGroup) {
		this.procGroup = procGroup;
	}

	public String getJSON() {
		JSONObject generateJson =  new JSONObject();
		generateJson.put("action",GENERATE_ACTION_JSON);
		
		fillInJSON(generateJson);

		return generateJson.toString();
	}

	@Override
	public void fillInJSON(JSONObject inputObject) {

		     super.fillInJSON(inputObject);
		     inputObject.put(COPYBACK_JSON, getCopybackAsQuery());
		     inputObject.put(NO_SOURCE_JSON, getGenerateNoSourceAsQuery());
		     
		     // procGroup is written only when the override flag is set. If procGroup is null at
		     // that point, org.json drops the key instead of writing it.
		     if ( isProcGroupOverride()) {
		    	 inputObject.put(PROC_GROUP_JSON, getProcGroup());
		     }
		  
		
	}
	 
}
