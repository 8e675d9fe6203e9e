/*
 * Holds the settings for adding one element: its target location, where its source comes from (a
 * local file path, a data set and member, or a USS path and file), and options such as override
 * CCID and comment, signout override, generate after add, line truncation and a prompt status. The
 * shorter constructors delegate to the nine-argument one, so defaults set in field initializers
 * apply to every construction path. isFromDSN and isFromUSS derive the source kind from whether
 * the data set name or USS path is filled in. getNewElement builds an Element from the stored name
 * and type.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.entities.Element;

public class AddElementParameters {

	/**
	 * Values for addStyle; the field is a plain int and setAddStyle accepts any int, not only
	 * these four.
	 */
	public static final int DEFAULT         = 0; 
	public static final int CREATE          = 1;
	public static final int BEFORE_GENERATE = 2;
	public static final int BEFORE_MOVE     = 3;

	/**
	 * Defaults: add style DEFAULT, and addToEndevor, openForEdit and isGenerateAfterAdd on, while
	 * both override flags start off.
	 */
	private int     addStyle     = DEFAULT;
	private boolean addToEndevor = true;
	private boolean openForEdit  = true;
	private boolean isOverrideCCID = false;
	private boolean isOverrideSignout = false;
	private boolean isGenerateAfterAdd = true;
	
	/**
	 * Zero lines to truncate and a sourced add are the defaults until the setters change them.
	 */
	private int     truncateLines = 0;
	private boolean unsourced     = false;

	private String elementName;
	private String system;
	private String subsystem;
	private String type;
	private String environment;
	private String stage;
	private String processGroupId;
	/**
	 * These three start as empty strings rather than null, unlike the from* source fields below,
	 * which start null.
	 */
	private String overrideCCID    = "";
	private String overrideComment = "";
	private String filePath = "";
	private String fromDSN;
	private String fromMember;
	private String fromUSSPath;
	private String fromUSSFile;
	
	/**
	 * Has no initializer, so it reads 0 until setPromptStatus is called.
	 */
	private int promptStatus;

	
	public AddElementParameters(){}

	/**
	 * Copies only the location names and entry stage the project reports; element name, type and
	 * process group stay null until set.
	 */
	public AddElementParameters(Project project) {
		this();
		
		this.system      = project.getSystemName();
		this.subsystem   = project.getSubsystemName();
		this.environment = project.getEnvironmentName();
		this.stage       = project.getEntryStage();
	}

	/**
	 * The full form that the other field-filling constructors reach; stage is kept as a string, as
	 * given.
	 */
	public AddElementParameters(String elementName, String system, String subsystem,
			String type, String environment, String stage, String processGroupId, boolean openForEdit, int addStyle) {
		this();
		this.elementName    = elementName;
		this.system         = system;
		this.subsystem      = subsystem;
		this.type           = type;
		this.environment    = environment;
		this.stage          = stage;
		this.processGroupId = processGroupId;
		this.openForEdit    = openForEdit;
		this.addStyle       = addStyle;
	}

	/**
	 * Same as the full form with addStyle fixed to DEFAULT.
	 */
	public AddElementParameters(String elementName, String system, String subsystem,
			String type, String environment, String stage, String processGroupId, boolean openForEdit) {
		this(elementName, system, subsystem, type, environment, stage, processGroupId, openForEdit, DEFAULT);
	}

	/**
	 * All location fields and the open-for-edit choice come from the action options, with the
	 * given add style.
	 */
	public AddElementParameters(AddActionOptions addOptions, int addStyle) {
		this(addOptions.getElementName(), addOptions.getSystem(), addOptions.getSubsystem(),
				addOptions.getType(), addOptions.getEnvironment(), addOptions.getStage(),
				addOptions.getProcessGroupId(), addOptions.isOpenForEdit(), addStyle);
	}

	/**
	 * Builds a fresh Element on every call from the current element name and type, with its vvll
	 * set to an empty string; later changes to this object do not alter an Element already
	 * returned.
	 */
	public final Element getNewElement(Project prj) {
		Element result = new Element(this.elementName, this.type, prj);
		result.setVvll("");
		return result;
	}

	/**
	 * True only when the data set name is non-null and non-empty, so both null and "" read as not
	 * from a data set; the member name is not checked.
	 */
	public final boolean isFromDSN() {
		return (getFromDSN() == null || getFromDSN().isEmpty()) ? false : true;
	}

	/**
	 * Decided by the USS path alone: a path of "/u/src" with a null file still yields true.
	 */
	public final boolean isFromUSS() {
		return (getFromUSSPath() == null || getFromUSSPath().isEmpty()) ? false : true;
	}

	public final int getAddStyle() {
		return addStyle;
	}

	public final void setAddStyle(int addStyle) {
		this.addStyle = addStyle;
	}

	public final boolean isAddToEndevor() {
		return addToEndevor;
	}

	public final void setAddToEndevor(boolean addToEndevor) {
		this.addToEndevor = addToEndevor;
	}

	public final boolean isOpenForEdit() {
		return openForEdit;
	}

	public final void setOpenForEdit(boolean openForEdit) {
		this.openForEdit = openForEdit;
	}
	
	public final boolean isOverrideCCID() {
		return isOverrideCCID;
	}

	public final void setOverrideCCID(boolean parOverrideCCID) {
		this.isOverrideCCID = parOverrideCCID;
	}

	public boolean isOverrideSignout() {
		return isOverrideSignout;
	}

	public void setOverrideSignout(boolean parOverrideSignout) {
		this.isOverrideSignout = parOverrideSignout;
	}

	public boolean isGenerateAfterAdd() {
		return isGenerateAfterAdd;
	}

	public void setGenerateAfterAdd(boolean parGenerateAfterAdd) {
		this.isGenerateAfterAdd = parGenerateAfterAdd;
	}

	public int getTruncateLines() {
		return truncateLines;
	}

	/**
	 * Stored as given with no range check; 0 is the default.
	 */
	public void setTruncateLines(int truncateLines) {
		this.truncateLines = truncateLines;
	}

	public boolean isUnsourced() {
		return unsourced;
	}

	public void setUnsourced(boolean unsourced) {
		this.unsourced = unsourced;
	}

	public final String getElementName() {
		return elementName;
	}

	public final void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public final String getSystem() {
		return system;
	}

	public final void setSystem(String system) {
		this.system = system;
	}

	public final String getSubsystem() {
		return subsystem;
	}

	public final void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getEnvironment() {
		return environment;
	}

	public final void setEnvironment(String environment) {
		this.environment = environment;
	}

	public final String getStage() {
		return stage;
	}

	public final void setStage(String stage) {
		this.stage = stage;
	}

	public final String getProcessGroupId() {
		return processGroupId;
	}

	public final void setProcessGroupId(String processGroupId) {
		this.processGroupId = processGroupId;
	}

	public final String getOverrideCCID() {
		return overrideCCID;
	}

	public final void setOverrideCCID(String overrideCCID) {
		this.overrideCCID = overrideCCID;
	}

	public final String getOverrideComment() {
		return overrideComment;
	}

	public final void setOverrideComment(String overrideComment) {
		this.overrideComment = overrideComment;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFromDSN() {
		return fromDSN;
	}

	public void setFromDSN(String fromDSN) {
		this.fromDSN = fromDSN;
	}

	public String getFromMember() {
		return fromMember;
	}

	public void setFromMember(String fromMember) {
		this.fromMember = fromMember;
	}

	public String getFromUSSPath() {
		return fromUSSPath;
	}

	public void setFromUSSPath(String fromUSSPath) {
		this.fromUSSPath = fromUSSPath;
	}

	public String getFromUSSFile() {
		return fromUSSFile;
	}

	public void setFromUSSFile(String fromUSSFile) {
		this.fromUSSFile = fromUSSFile;
	}
	
	/**
	 * Any int is stored unchecked.
	 */
	public final void setPromptStatus(int status) {
		this.promptStatus = status;
	}

	public final int getPromptStatus() {
		return promptStatus;
	}
}
