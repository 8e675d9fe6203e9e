/*
 * Holds the texts of the wizard pages as public static String fields that NLS fills once, when the
 * class is first loaded. initializeMessages assigns each field the value whose key in the bundle
 * equals the field's name, so a text is added by declaring a field here and a key of exactly the
 * same name in the properties file. A field with no matching key gets NLS's missing-message text
 * rather than its translation.
 */
package com.ca.endevor.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the wizards and their pages, bound by field name from messages.properties in this
 * package.
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle; NLS derives the locale variants of messages.properties
	 * in this package from it.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.wizards.messages"; //$NON-NLS-1$

	/**
	 * Names must match the property keys exactly, case included; renaming a field without its key
	 * leaves that text unresolved.
	 */
	public static String AddElementInfoPage_Name;
	public static String AddElementInfoPage_ProcGroup;
	public static String AddElementInfoPage_Type;
	public static String AddElementInfoPage_description;
	public static String AddElementInfoPage_title;
	/**
	 * The prefix before the underscore names the page or wizard that shows the text.
	 */
	public static String AddElementWizardDialog_CancellAllRemain_btn;
	public static String AddElementWizard_title;
	public static String ConnectionPage_Name;
	public static String ConnectionPage_NameExists;
	public static String ConnectionPage_Password;
	public static String ConnectionPage_Port;
	public static String ConnectionPage_PortInvalid;
	public static String ConnectionPage_Server;
	public static String ConnectionPage_User;
	public static String ConnectionPage_description;
	public static String ConnectionPage_title;
	public static String DefinePackagePage_Append;
	public static String DefinePackagePage_Backout;
	public static String DefinePackagePage_Browse;
	public static String DefinePackagePage_CopyFrom;
	public static String DefinePackagePage_Description;
	public static String DefinePackagePage_Emergency;
	public static String DefinePackagePage_ImportDsn;
	public static String DefinePackagePage_ImportMember;
	public static String DefinePackagePage_PackageId;
	public static String DefinePackagePage_Promotion;
	public static String DefinePackagePage_SclFile;
	public static String DefinePackagePage_Sharable;
	public static String DefinePackagePage_Source;
	public static String DefinePackagePage_Standard;
	public static String DefinePackagePage_Type;
	public static String DefinePackagePage_ValidateSCL;
	/**
	 * Texts of the page that picks where a new element's source comes from.
	 */
	public static String EndevorSourceFilePage_Browse_btn;
	public static String EndevorSourceFilePage_DestinationProject_lbl;
	public static String EndevorSourceFilePage_ElemNameAsMember_warn;
	public static String EndevorSourceFilePage_ElementSource_grp;
	public static String EndevorSourceFilePage_File_text;
	public static String EndevorSourceFilePage_FromDSN_radio;
	public static String EndevorSourceFilePage_FromEmpty_radio;
	public static String EndevorSourceFilePage_FromLocalFile_radio;
	public static String EndevorSourceFilePage_FromUSS_radio;
	public static String EndevorSourceFilePage_Member_text;
	public static String EndevorSourceFilePage_OpenForEdit_check;
	public static String EndevorSourceFilePage_description;
	public static String EndevorSourceFilePage_title;
	public static String NewRepositoryWizard_NoConfigurations;
	public static String NewRepositoryWizard_ReadingConfigurations;
	public static String NewRepositoryWizard_title;
	/**
	 * Texts of the package filter choices.
	 */
	public static String PackageFilter_All;
	public static String PackageFilter_Approved;
	public static String PackageFilter_Committed;
	public static String PackageFilter_Denied;
	public static String PackageFilter_Emergency;
	public static String PackageFilter_Enterprise;
	public static String PackageFilter_EnterpriseOnly;
	public static String PackageFilter_ExecFailed;
	public static String PackageFilter_Executed;
	public static String PackageFilter_InApproval;
	public static String PackageFilter_InEdit;
	public static String PackageFilter_InExecution;
	public static String PackageFilter_Name;
	public static String PackageFilter_NoEnterprise;
	public static String PackageFilter_NoPromotion;
	public static String PackageFilter_Promotion;
	public static String PackageFilter_PromotionOnly;
	public static String PackageFilter_Standard;
	public static String PackageFilter_Status;
	public static String PackageFilter_Type;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private: the class is only a holder of static fields and is never instantiated.
	 */
	private Messages() {
	}
}
