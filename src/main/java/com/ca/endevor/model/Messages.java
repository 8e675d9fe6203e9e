/*
 * Holds the localized strings of this package as public static fields that NLS fills when the
 * class is first loaded. Each field is matched by its exact name to a key in the messages bundle,
 * so renaming a field needs the same change to the key in every properties file. NLS gives a field
 * with no matching key a placeholder text rather than leaving it null.
 */
package com.ca.endevor.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved on the classpath as messages.properties in this package
	 * plus any locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.model.messages"; //$NON-NLS-1$
	/**
	 * Assigned by the static initializer below, not at declaration; any first access to the class
	 * runs that initializer before the value can be read.
	 */
	public static String Connection_WaitingForResource;
	public static String Connection_NoTypes;
	public static String Connection_UnknownType;
	public static String PackageViewController_AfterListSCLWriteToFile;
	public static String PackageViewController_BeforeBrowseSCLCreateTempFile;
	public static String PackageViewController_BrowseSCLCopyLocalFileToTemp;
	public static String PackageViewController_Commit;
	public static String PackageViewController_DefinePackage;
	public static String PackageViewController_Ended;
	public static String PackageViewController_EndevorCastPackage;
	public static String PackageViewController_EndevorDefinePackage;
	public static String PackageViewController_EndevorDeletePackage;
	public static String PackageViewController_EndevorListPackageSCL;
	public static String PackageViewController_EndevorRefreshPackage;
	public static String PackageViewController_EndevorRefreshPackagesIn;
	public static String PackageViewController_ListPackageSCLActionResponseProcessingHasFailed;
	public static String PackageViewController_ListPackageSCLActionWriteToFileHasFailed;
	public static String PackageViewController_ListPackageSCL;
	public static String PackageViewController_ListPackageSCLFor;
	public static String PackageViewController_EndevorWaitForListPackagesActionFor;
	public static String PackageViewController_EndevorSCMUpdatePackage;
	public static String PackageViewController_EndevorShipPackage;
	public static String PackageViewController_Execute;
	public static String PackageViewController_in;
	public static String PackageViewController_Messages;
	public static String PackageViewController_No;
	public static String PackageViewController_NoResponseReceivedForTheRequest;
	public static String PackageViewController_PackageDelete;
	public static String PackageViewController_PackageWasNotFound;
	public static String PackageViewController_packages;
	public static String PackageViewController_processing;
	public static String PackageViewController_updatePackages;
	public static String PackageViewController_Yes;
	public static String Project_LocalProject;
	public static String Project_UnknownType;
	public static String EndevorService;
	public static String EndevorRestManager_NoResponse;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields and is never instantiated.
	 */
	private Messages() {
	}
}
