/*
 * Collects what is needed to add an element: its location (system, subsystem, type, environment,
 * stage and processing group), the source (a data set and member, or a USS path and file), and
 * flags for how the add proceeds. Every constructor chains to the no-argument one, so defaults
 * such as addToEndevor, openForEdit and generate-after-add being true apply first. The Project
 * constructor fills the location from a project. isFromDSN and isFromUSS let callers pick the
 * source by checking which location field is non-empty.
 */
package com.ca.endevor.element.actionopts;

import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.Stage;

public class AddActionOptions extends ActionOption  {
	

	/**
	 * These are the values for addStyle. Nothing here checks that a value passed to setAddStyle is
	 * one of them.
	 */
	public static final int DEFAULT	= 0;
	public static final int CREATE	= 1;
	public static final int BEFORE_GENERATE = 2;
	public static final int BEFORE_MOVE = 3;

	// FIELDS
	private int addStyle = AddActionOptions.DEFAULT; // 0 = add after, 1 = create,2-generate,3-move
	private boolean addToEndevor = true;
	private boolean openForEdit = true;
	private boolean isGenerateAfterAdd = true;
	private int truncateLines = 0;
	private boolean unsourced = false;
	private String elementName;
	private String system;
	private String subsystem;
	private String type;
	private String environment;
	private String stage;
	private String processGroupId;
	/**
	 * Starts as "" rather than null, and the no-argument constructor sets it again. Every
	 * constructor therefore leaves it "" until setFilePath is called.
	 */
	private String filePath = "";
	

    private String fromDSN;   // option is for DSN location
    private String fromMember; // option is for member name
    private String fromUSSPath; // option is for USS location
	private String fromUSSFile; // option is for USS file name within the path.
	
	/**
	 * Stays 0 unless setPromptStatus is called. This class attaches no meaning to the value.
	 */
	private int promptStatus;
	
	private boolean doUpdate = false;

	public  final String getFilePath() {
		return filePath;
	}

	public  final void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public AddActionOptions() {
		filePath="";	
	
	}

	/**
	 * Starts from this(), so filePath is "" and the other defaults apply before the location
	 * fields, the open-for-edit choice and the add style are copied.
	 */
	public AddActionOptions(String elementName, String system, String subSystem,
			String type, String environment, String stage, String processGroupId,
			boolean openForEdit,int addStyle) {

		this();
		this.elementName = elementName;
		this.system = system;
		this.subsystem = subSystem;
		this.type = type;
		this.environment = environment;
		this.stage = stage;
		this.processGroupId = processGroupId;
		this.openForEdit = openForEdit;
		this.addStyle = addStyle;
	}
	
	public AddActionOptions(String elementName, String system, String subSystem,
			String type, String environment, String stage, String processGroupId,
			boolean openForEdit) {

		// Delegates with addStyle DEFAULT (0), so this form equals the full constructor called
		// with that style.
		this(elementName,system,subSystem,type,environment,stage,processGroupId,openForEdit,AddActionOptions.DEFAULT);
		

	}
	
    /**
     * Builds the Element from the arguments alone and ignores this object's fields. It also sets
     * the stage and calls setVvll with an empty string before returning.
     */
    public final  Element getNewElement(String element,String elementType,Project elementProject,Stage elementStage)
	{
		Element ret = new Element(element, elementType, elementProject);
		ret.setStage(elementStage);
		ret.setVvll("");
		return ret;
	}

    /**
     * Copies system, subsystem, environment and entry stage from the project. elementName, type
     * and processGroupId stay null until their setters run, and a null project throws
     * NullPointerException on the first getter call.
     */
    public AddActionOptions(Project  project)
	{
		this();
		this.system = project.getSystemName();
		this.subsystem = project.getSubsystemName();
		this.environment = project.getEnvironmentName();;
		this.stage = project.getEntryStage();
	}
	
	/**
	 * True only for a non-null, non-empty DSN. isFromUSS applies the same test to the USS path,
	 * and nothing here makes the two exclusive, so both can be true at once.
	 */
	public final boolean isFromDSN() {
		return ((getFromDSN() != null) && (!getFromDSN().isEmpty()));
	}
	
	public final boolean isFromUSS() {
		return ((getFromUSSPath() != null) && (!getFromUSSPath().isEmpty()));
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

	public boolean isGenerateAfterAdd() {
		return isGenerateAfterAdd;
	}

	public void setGenerateAfterAdd(boolean isGenerateAfterAdd) {
		this.isGenerateAfterAdd = isGenerateAfterAdd;
	}
	
	/**
	 * Maps the flag to "yes" or "no". The flag starts true, so a fresh object answers "yes".
	 */
	public String getGenerateAfterAddAsQuery()
	{
		if (isGenerateAfterAdd())
			return "yes";
		else
			return "no";
	}

	/**
	 * Defaults to 0, and no range is enforced on the value set.
	 */
	public int getTruncateLines() {
		return truncateLines;
	}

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
	
	public final void setPromptStatus(int promptStatus)
	{
		this.promptStatus = promptStatus;
	}
	public final int getPromptStatus()
	{
		return this.promptStatus;
	}
	/**
	 * The setter is named setUpdate while the getter is isDoUpdate. Both use the doUpdate field,
	 * which starts false.
	 */
	public void setUpdate(boolean update)
	{
		this.doUpdate =update;
	}
	public boolean isDoUpdate()
	{
		return this.doUpdate;
	}
	
}
