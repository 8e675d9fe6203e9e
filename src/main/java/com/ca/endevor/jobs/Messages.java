/*
 * Holds the job messages as public static strings. The static initializer fills them from the
 * properties bundle named in BUNDLE_NAME, and the private constructor keeps the class from being
 * instantiated.
 */
package com.ca.endevor.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS{
	/**
	 * Resolved as the properties file "messages" in this package, plus any locale variants.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.jobs.messages"; //$NON-NLS-1$

	static {
		// Runs once when the class loads, assigning each public static String field the value
		// whose key equals the field name. A field with no matching key is not filled from the
		// bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/** The Constant ElementRetrieveJob_ErrorLogMessage.*/
	public static String ElementRetrieveJob_ErrorLogMessage;
	
	/** The Constant ElementRetrieveJob_CancelMessage.*/
	public static String ElementRetrieveJob_CancelMessage;
	
	public static String ElementSaveJob_SeeLogMessage;
	
	public static String EndevorPluginJobManager_WaitingForJob;
	
	public static String ListConfigurationsJob_listConf;
	
	public static String ListConfigurationsJob_listConfigurations;
	
	public static String ListConfigurationsJob_failedAndLineBreak;
	
	public static String ListConfigurationsJob_JSON;
	
	public static String ListProcessorGroupsJob_ListProcessorGroup;
	
	public static String ListProcessorGroupsJob_ListProcessorGroupIn;
	
	public static String ListStagesJob_ListingStages;
	
	public static String ListStagesJob_refreshStages;
	
	public static String ListSubSystemsJob_listingSubsystems;
	
	public static String ListSubSystemsJob_refreshSubSystems;
	
	public static String ListTypesJob_ListingTypes;
	
	public static String ListTypesJob_ListTypesIn;
	
	public static String ListTypesJob_refreshTypes;
	
	public static String Ended;
	
	public static String Failed;
	
	public static String Action;
	
	public static String HasBeenCancelled;
	
	public static String Canceled;
	
	public static String SubmitSCLJob_formLocalFile;
	
	public static String SubmitSCLJob_sclString;
	
	public static String SubmitSCLJob_submitType;
	
	public static String SubmitSCLJob_SubmitSCL;
	
	public static String SubmitSCLJob_SubmittedSCL;
	
	public static String SubmitSCLJob_NoResponseReceivedForTheRequest;
	
	public static String wasSuccessful;
	
	private Messages() {
		//nothing to do
	}
}
