package com.ca.endevor.element;

import org.eclipse.osgi.util.NLS;

/**
 * The Class Messages.
 */
public class Messages extends NLS {
    
    /** The Constant BUNDLE_NAME. */
    private static final String BUNDLE_NAME = "com.ca.endevor.element.messages"; //$NON-NLS-1$    
    
    /** The Add elements_ pre fetch pro group. */
    public static String AddElements_PreFetchProGroup;
    
    /** The Add elements_ adding elements. */
    public static String AddElements_AddingElements;
    
    /** The Add elements_ add. */
    public static String AddElements_Add;
    
    /** The Add elements_ exceeded source length title. */
    public static String AddElements_ExceededSourceLengthTitle;
    
    /** The Add elements_ exceeded source length message. */
    public static String AddElements_ExceededSourceLengthMessage;
    
    /** The Add elements_ mapper entry not exists. */
    public static String AddElements_MapperEntryNotExists;
    
    /** The Add elements_ element not exists. */
    public static String AddElements_ElementNotExists;
    
    /** The Add elements_ waiting for job. */
    public static String AddElements_WaitingForJob;
    
    /** The Add elements_ list. */
    public static String AddElements_List;
    
    /** The Add elements_ sync conflict title. */
    public static String AddElements_SyncConflictTitle;
    
    /** The Add elements_ sync conflict message. */
    public static String AddElements_SyncConflictMessage;
    
    /** The Add elements_ problems with local resource. */
    public static String AddElements_ProblemsWithLocalResource;
    
    /** The Add elements_ local resource not exists. */
    public static String AddElements_LocalResourceNotExists;
    
    /** The Add project elements_ adding to project. */
    public static String AddProjectElements_AddingToProject;
    
    /** The Add project elements_ retrieving element. */
    public static String AddProjectElements_RetrievingElement;

    /** The Add project elements_ local file exists in project. */
    public static String AddProjectElements_LocalFileExistsInProject;

    /** The Add project elements_ element could not be added. */
    public static String AddProjectElements_ElementCouldNotBeAdded;

    /** The Add project elements_ add retrieved element title. */
    public static String AddProjectElements_AddRetrievedElementTitle;

    /** The Add project elements_ add retrieved element message. */
    public static String AddProjectElements_AddRetrievedElementMessage;

    /** The Add project elements_ remember decision. */
    public static String AddProjectElements_RememberDecision;

    /** The Add project elements_ add. */
    public static String AddProjectElements_Add;
    
    /** The Browse element_ opening member. */
    public static String BrowseElement_OpeningMember;
    
    /** The Browse element_ component summary. */
    public static String BrowseElement_ComponentSummary;

    /** The Browse element_ component changes. */
    public static String BrowseElement_ComponentChanges;

    /** The Browse element_ component history. */
    public static String BrowseElement_ComponentHistory;

    /** The Browse element_ components. */
    public static String BrowseElement_Components;

    /** The Browse element_ element master. */
    public static String BrowseElement_ElementMaster;

    /** The Browse element_ element summary. */
    public static String BrowseElement_ElementSummary;

    /** The Browse element_ element changes. */
    public static String BrowseElement_ElementChanges;

    /** The Browse element_ element history. */
    public static String BrowseElement_ElementHistory;

    /** The Browse element_ elements. */
    public static String BrowseElement_Elements;

    /** The Create element_ resource exists title. */
    public static String CreateElement_ResourceExistsTitle;
    
    /** The Create element_ pre fetch pro group. */
    public static String CreateElement_PreFetchProGroup;

    /** The Create element_ creating element. */
    public static String CreateElement_CreatingElement;

    /** The Create element_ resource exists message. */
    public static String CreateElement_ResourceExistsMessage;

    /** The Create element_ add. */
    public static String CreateElement_Add;

    /** The Create element_ opening element. */
    public static String CreateElement_OpeningElement;

    /** The Delete elements_ confirm dialog message. */
    public static String DeleteElements_ConfirmDialogMessage;
    
    /** The Delete elements_ confirm dialog title. */
    public static String DeleteElements_ConfirmDialogTitle;
    
    /** The Delete elements_ deleting element. */
    public static String DeleteElements_DeletingElement;

    /** The Delete projects_ open elements title. */
    public static String DeleteProjects_OpenElementsTitle;
    
    /** The Delete projects_ removing project def. */
    public static String DeleteProjects_RemovingProjectDef;
    /** The Delete projects_ open elements message1. */
    public static String DeleteProjects_OpenElementsMessage1;
    
    /** The Delete projects_ open elements message2. */
    public static String DeleteProjects_OpenElementsMessage2;
    
    /** The Element id_ must be element id. */
    public static String ElementId_MustBeElementId;

    /** The Generate elements_ generating element. */
    public static String GenerateElements_GeneratingElement;
    
    /** The Generate elements_ waiting for job. */
    public static String GenerateElements_WaitingForJob;
    
    /** The Generate elements_ add. */
    public static String GenerateElements_Add;
    
    /** The Generate elements_ generate. */
    public static String GenerateElements_Generate;

    /** The Generate elements_ local changes title. */
    public static String GenerateElements_LocalChangesTitle;
    
    /** The Generate elements_ local changes message. */
    public static String GenerateElements_LocalChangesMessage;
    
    /** The Generate elements_ local changes toggle. */
    public static String GenerateElements_LocalChangesToggle;

    /** The Get summary_ processing summary element. */
    public static String GetSummary_ProcessingSummaryElement;

    /** The Get summary_ processing summary component. */
    public static String GetSummary_ProcessingSummaryComponent;

    /** The List components_ processing component list. */
    public static String ListComponents_ProcessingComponentList;

    /** The Move elements_ moving element. */
    public static String MoveElements_MovingElement;

    /** The Move elements_ local changes title. */
    public static String MoveElements_LocalChangesTitle;

    /** The Move elements_ local changes message. */
    public static String MoveElements_LocalChangesMessage;

    /** The Move elements_ local changes toggle. */
    public static String MoveElements_LocalChangesToggle;

    /** The Move elements_ add. */
    public static String MoveElements_Add;

    /** The Move elements_ confirm dialog message. */
    public static String MoveElements_ConfirmDialogMessage;

    /** The Move elements_ confirm dialog title. */
    public static String MoveElements_ConfirmDialogTitle;

    /** The Retrieve and open elements_ no comp list message. */
    public static String RetrieveAndOpenElements_NoCompListMessage;
    
    /** The Retrieve and open elements_ element not generated. */
    public static String RetrieveAndOpenElements_ElementNotGenerated;
    
    /** The Retrieve and open elements_ contact admin. */
    public static String RetrieveAndOpenElements_ContactAdmin;
    
    /** The Retrieve and open elements_ element exists dialog message. */
    public static String RetrieveAndOpenElements_ElementExistsDialogMessage;
    
    /** The Retrieve and open elements_ element exists dialog title. */
    public static String RetrieveAndOpenElements_ElementExistsDialogTitle;
    
    /** The Retrieve and open elements_ task name. */
    public static String RetrieveAndOpenElements_TaskName;

    /** The Retrieve elements_ retrieve. */
    public static String RetrieveElements_Retrieve;
    
    /** The Retrieve elements_ retrieve canceled. */
    public static String RetrieveElements_RetrieveCanceled;
    
    /** The Retrieve elements_ problem with local resources. */
    public static String RetrieveElements_ProblemWithLocalResources;
    
    /** The Retrieve elements_ resources exist. */
    public static String RetrieveElements_ResourcesExist;
    
    /** The Retrieve elements_ retrieving element. */
    public static String RetrieveElements_RetrievingElement;
    
    /** The Retrieve elements_ unknown type. */
    public static String RetrieveElements_UnknownType;
    
    /** The Retrieve elements to mf_ task name. */
    public static String RetrieveElementsToMF_TaskName;
    
    /** The Element retrieve. */
    public static String ElementRetrieve;
    
    /** The Get dependencies_ dialog message. */
    public static String GetDependencies_DialogMessage;
    
    /** The Get dependencies_ dialog title. */
    public static String GetDependencies_DialogTitle;
    
    /** The Get dependencies_ progress message. */
    public static String GetDependencies_ProgressMessage;
    
    /** The Revert elements_ retrieve. */
    public static String RevertElements_Retrieve;
    
    /** The Revert elements_ reverting elements. */
    public static String RevertElements_RevertingElements;
    
    /** The Revert elements_ unknown type. */
    public static String RevertElements_UnknownType;

    /**
	 * Compare elements messages
	 */
	public static String CompareElements;
	/**
	 * These three compare messages share one doc comment, but each still needs its own key of the
	 * same name in the bundle. Renaming a field without renaming its key leaves that field
	 * unfilled.
	 */
	public static String CompareElementsTitle;
	/**
	 * Like every field here, it must stay public, static and non-final so that NLS can assign it
	 * by reflection when the class loads.
	 */
	public static String CompareElementsProgress;

    /** The Signin elements_ signing in elements. */
    public static String SigninElements_SigningInElements;
    
    /** The Stage_ must be stage. */
    public static String Stage_MustBeStage;

    /** The Sub system_ must be subsystem. */
    public static String SubSystem_MustBeSubsystem;
    
    /** The Temp file manager_ map not open error. */
    public static String TempFileManager_MapNotOpenError;
    
    /** The Temp file manager_ map bad objects error. */
    public static String TempFileManager_MapBadObjectsError;
    
    /** The Temp file manager_ adding element. */
    public static String TempFileManager_AddingElement;
    
    /** The Temp file manager_ resource delete error. */
    public static String TempFileManager_ResourceDeleteError;
    
    /** The Temp file manager_ not initiated message. */
    public static String TempFileManager_NotInitiatedMessage;

     /** The Update elements statuses_ retrieving elements. */
    public static String UpdateElementsStatuses_RetrievingElements;
   
    /** The Update elements statuses_ updating status. */
    public static String UpdateElementsStatuses_UpdatingStatus;

     /** The View elements_ retrieve. */
    public static String ViewElements_Retrieve;

     /** The View elements_ unknown type. */
    public static String ViewElements_UnknownType;

     /** The View listings_ opening listings. */
    public static String ViewListings_OpeningListings;

    static {
		// Runs on first use of the class. It loads the com.ca.endevor.element.messages bundle and
		// copies each value into the public static String field whose name equals its key. Fields
		// are null before this runs. A field with no matching key receives an NLS "missing
		// message" text instead of a value, and a key with no field is reported as unused. Values
		// that contain {0}-style placeholders are filled in by callers through NLS.bind, as
		// MoveElements does through Messages.bind. The private constructor below keeps the class
		// from being instantiated, since it holds only these static texts.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Instantiates a new messages.
	 */
	private Messages() {}
    

}
