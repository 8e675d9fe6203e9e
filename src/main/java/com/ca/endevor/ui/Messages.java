/*
 * Loads the UI's localized strings from the properties bundle named by BUNDLE_NAME into public
 * static String fields, so other code reads captions, labels, tooltips and messages as plain field
 * accesses. The static initializer passes this class to NLS.initializeMessages, which treats each
 * field name as a key, looks it up in the bundle resolved for the current locale, and assigns the
 * value reflectively. That runs once, when the class is first initialized, which happens on the
 * first read of any of its fields, so callers need no setup call. Nothing in the class writes the
 * fields afterwards.
 */
package com.ca.endevor.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS to use its static initializeMessages and serves only as a holder of static fields.
 */
public class Messages extends NLS {
	/**
	 * The bundle base name is this class's own fully qualified name, so NLS resolves it to a
	 * properties file in the same package, trying locale-specific variants before the base file.
	 * The NON-NLS marker tells Eclipse's string externalization check not to flag this literal.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.Messages"; //$NON-NLS-1$

	/**
	 * The private constructor prevents instances, because every value lives in static fields.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	/**
	 * Each field name must equal a bundle key exactly, including case and unusual spellings such
	 * as mgs or projctname. If a field is renamed without renaming its key, the bundle no longer
	 * sets it, and NLS fills it with a missing-message placeholder and logs a warning. Every field
	 * must stay public, static and non-final so that the reflective assignment can write it.
	 */
	public static String Move_ActOptDialog_btn_OverrideCCIDCom;
	public static String Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip;
	public static String Move_ActOptDialog_DialogCaption;
	public static String Move_ActOptDialog_grp_CCIDComment;
	public static String Move_ActOptDialog_grp_Options;
	public static String Move_ActOptDialog_grp_SignoutSignin;
	public static String Move_ActOptDialog_lbl_CCID;
	public static String Move_ActOptDialog_lbl_CCID_ToolTip;
	public static String Move_ActOptDialog_lbl_Comment;
	public static String Move_ActOptDialog_lbl_Comment_ToolTip;
	public static String Move_ActOptDialog_MessageBox_Caption;
	/**
	 * These keys differ only in small details (mgs versus msg, and the ccid, Comm and comment
	 * forms). Copy each one character for character when it is referenced from code or added to
	 * the bundle.
	 */
	public static String Move_ActOptDialog_mgs_CCID_exceeded;
	public static String Move_ActOptDialog_msg_Comm_exceeded;
	public static String Move_ActOptDialog_msg_ccid_required;
	public static String Move_ActOptDialog_msg_comment_required;
	public static String Move_ActOptDialog_msg_ccid_mixedQuotes;
	public static String Move_ActOptDialog_msg_comment_mixedQuotes;
	public static String Move_ActOptDialog_msg_projctname_already_exist;
	public static String Move_ActOptDialog_msg_projectname_required;

	/**
	 * Fields are grouped here only by prefix. NLS matches fields to keys by name, not by position,
	 * so their order in this class and in the properties file does not need to match.
	 */
	public static String Pref_ActOpt_btn_AckElemJump;
	public static String Pref_ActOpt_btn_AckElemJump_toolTipText;
	public static String Pref_ActOpt_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_btn_AlwaysOpenAODialog_ToolTip;
	public static String Pref_ActOpt_btn_DelFromElem;
	public static String Pref_ActOpt_btn_DelFromElem_toolTipText;
	public static String Pref_ActOpt_btn_MoveWithHistory;
	public static String Pref_ActOpt_btn_MoveWithHistory_toolTipText;
	public static String Pref_ActOpt_btn_RetSignout;
	public static String Pref_ActOpt_btn_RetSignout_toolTipText;
	public static String Pref_ActOpt_btn_Sync;
	public static String Pref_ActOpt_btn_Sync_toolTipText;
	public static String Pref_ActOpt_GenOpt;
	public static String Pref_ActOpt_lbl_SignoutTo;
	public static String Pref_ActOpt_lbl_SignoutTo_toolTipText;
	public static String Pref_ActOpt_Move;
	public static String Pref_ActOpt_Msg_SignoutTo_exceeded_length;
	public static String Pref_ActOpt_Msgbox_ActOptPref;
	public static String Pref_ActOpt_SingOI;
	public static String Pref_ActOpt_text_SignoutTo_toolTipText;
	public static String Pref_ActOpt_ElementInfo;
	public static String Pref_ActOpt_Location;
	public static String Pref_ActOpt_ElementName;
	public static String Pref_ActOpt_Environment;
	public static String Pref_ActOpt_System;
	public static String Pref_ActOpt_Subsystem;
	public static String Pref_ActOpt_Stage;
	public static String Pref_ActOpt_Entry_Stage;
	public static String Pref_ActOpt_Type;
	
	/**
	 * These keys share the Pref_Conn prefix, separate from the Pref_ActOpt keys above. The
	 * Pref_ActOpt group continues further down with the package keys.
	 */
	public static String Pref_Conn_grp_Axis_Properties;
	public static String Pref_Conn_lbl_timeout;
	public static String Pref_Conn_lbl_timeout_toolTipText;
	public static String Pref_Conn_Msgbox_ConnPref;
	public static String Pref_Conn_Msg_MaxValue;
	public static String Pref_Conn_grp_MFA_Properties;
	public static String Pref_Conn_grp_MFA_lbl_MaxTime;
	/**
	 * Trailing whitespace after a declaration has no effect on key matching, because only the
	 * field name is used.
	 */
	public static String Pref_Conn_grp_MFA_lbl_MaxTime_toolTipText; 
	
	
	public static String Pref_ActOpt_grp_Package;
	public static String Pref_ActOpt_btn_AppendToPackage_toolTipText;
	public static String Pref_ActOpt_btn_AppendToPackage;
	
	/**
	 * Gen_ActOptDialog keys and GenerateActionOptionsDialog keys use two different naming styles
	 * in one group. Each is still looked up independently by its full name.
	 */
	public static String Gen_ActOptDialog_btn_GenerateInPlace;
	public static String Gen_ActOptDialog_btn_GenerateInPlace_tooltipText;
	public static String Gen_ActOptDialog_btn_ProjectGenerate;
	public static String Gen_ActOptDialog_btn_ProjectGenerate_tooltipText;
	public static String Gen_ActOptDialog_btn_NoSource;
	public static String Gen_ActOptDialog_btn_NoSource_tooltipText;
	public static String Gen_ActOptDialog_btn_Copyback;
	public static String Gen_ActOptDialog_btn_Copyback_tooltipText;
	public static String Gen_ActOptDialog_DialogCaption;
	public static String Gen_ActOptDialog_btn_OverrideProcGroup;
	public static String Gen_ActOptDialog_btn_OverrideProcGroup_tooltip;
	public static String Gen_ActOptDialog_lbl_ProcGrp;
	public static String Gen_ActOptDialog_lbl_ProcGrp_tooltipText;
	/**
	 * The trailing 2 is part of the key name. It must appear in the properties file exactly as
	 * written here.
	 */
	public static String Gen_ActOptDialog_msg_ProcGrp_exceeded2;
	public static String Gen_ActOptDialog_lbl_ProcGrp_desc;
	public static String Gen_ActOptDialog_ProcGrp_Desc;
	public static String GenerateActionOptionsDialog_button_text;
	public static String GenerateActionOptionsDialog_other_text;
	/**
	 * Names such as MoveActionOptionsDialog_8 or SigninActionOptionsDialog_0 and _1 say nothing
	 * about their text. Check the bundle entry before reusing one of these fields for a different
	 * purpose.
	 */
	public static String MoveActionOptionsDialog_8;
	public static String MoveActionOptionsDialog_btnok_text;
	public static String MoveActionOptionsDialog_button_text;
	public static String MoveActionOptionsDialog_button_cancelall_text;
	public static String GenerateActionOptionsDialog_button_cancel_text;
	public static String GenerateActionOptionsDialog_button_cancelall_text;
	public static String CAPreferencesActionOptions_Generate;
	public static String CAPreferencesActionOptions_Delete;
	public static String CAPreferencesActionOptions_Signin;
	public static String CAPreferencesActionOptions_AddUpdate;
	public static String CAPreferencesActionOptions_AddToProject;
	public static String CAPreferencesActionOptions_btnAlwayOpenTooltip;
	public static String CAPreferencesActionOptions_btnAlwayOpen;
	public static String SignIn_ActOptDialog_lbl_SignOutTo_tooltipText;
	public static String SignIn_ActOptDialog_lbl_SignOutTo;
	/**
	 * The Singin prefix must match the bundle key as spelled. Changing it in only one of the two
	 * places breaks the lookup and yields the missing-message placeholder.
	 */
	public static String Singin_ActOptDialog_btn_SignOutToCurrent;
	public static String Singin_ActOptDialog_btn_SignOutToCurrent_tooltipText;
	public static String Pref_ActOpt_Signin_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_Signin_btn_AlwaysOpenAODialog_ToolTip;
	public static String Pref_ActOpt_Generate_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_Generate_btn_AlwaysOpenAODialog_ToolTip;
	public static String Pref_ActOpt_Delete_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_Delete_btn_AlwaysOpenAODialog_ToolTip;
	/**
	 * The ADD prefix is upper case while the others are mixed case. Key matching is
	 * case-sensitive, so the bundle must use this exact capitalization.
	 */
	public static String ADD_ActOptDialog_btn_generate_after_add_text;
	public static String ADD_ActOptDialog_btn_generate_after_add_ToolTip;
	public static String ADD_ActOptDialog_btn_override_signout_text;
	public static String ADD_ActOptDialog_btn_override_signout_ToolTip;
	public static String SigninActionOptionsDialog_0;
	public static String SigninActionOptionsDialog_1;
	public static String ActionOptionsDialog_btnAppend_label;
	public static String ActionOptionsDialog_btnOverwrite_label;
	public static String ActionOptionsDialog_btnAppend_text;
	public static String ActionOptionsDialog_btnAppend_toolTipText;
	public static String ActionOptionsDialog_btnOverwrite_text;
	public static String ActionOptionsDialog_btnOverwrite_toolTipText;
	public static String ActionOptionsDialog_captionToPackage;
	public static String GenerateActionOptionsDialog_btnDoNoOpen_text;
	public static String GenerateActionOptionsDialog_btn_SetGOAsDefault_text;
	public static String GenerateActionOptionsDialog_btn_override_signout_text;
	public static String MoveActionOptionsDialog_btnsetAsDefault_text;
	public static String DeleteActionOptionsDialog_btnsetAsDefault_text;
	public static String DeleteActionOptionsDialog_btn_override_signout_text;
	public static String CAPreferencesActionOptions_grpAddBeforeMove_text;
	public static String CAPreferencesActionOptions_btnYes_text;
	public static String CAPreferencesActionOptions_btnNo_text;
	public static String CAPreferencesActionOptions_btnPrompt_text;
	public static String CAPreferencesActionOptions_grpAddBeforeGen_text;
	public static String CAPreferencesActionOptions_btnAddBeforeGenYes_text;
	public static String CAPreferencesActionOptions_btnAddBeforeGenNo_text;
	public static String CAPreferencesActionOptions_btnAddBeforeGenPrompt_text;
	public static String SigninActionOptionsDialog_btn_SetAsDefault_text;
	public static String CAPreferencesActionOptions_grpTrimFileBeing_text;
	public static String CAPreferencesActionOptions_btnRadioButton_text;
	public static String CAPreferencesActionOptions_btnOnlySpaces_text;
	public static String CAPreferencesActionOptions_btnNever_text;
	/**
	 * Delete dialog keys appear in both the DeleteActionOptionsDialog and Pref_ActOpt_Delete
	 * forms. Each form is a distinct key and needs its own bundle entry.
	 */
	public static String DeleteActionOptionsDialog_btnAlwaysOpen;
	public static String DeleteActionOptionsDialog_DialogCaption;
	/**
	 * Whether any of these plugin-level strings contain argument placeholders is decided by their
	 * bundle text, not by the field. A placeholder string read directly as a field keeps its
	 * braces unformatted.
	 */
	public static String UIPlugin_ConfigNotFound;
	public static String UIPlugin_ConfigFileLoadedFrom;
	public static String UIPlugin_OverrideSignOutMessage;
	public static String UIPlugin_OverrideSignoutWarning;
	public static String UIPlugin_ContinueQuestion;
	public static String UIPlugin_ElementSignedOutTo;
	public static String UIPlugin_ElementNotSignedOutToAnyone;
	public static String UIPlugin_URINotCorrect;
	public static String UIPlugin_InternalProjectForPackages;
	public static String UIPlugin_ErrorWhenCreatingProject;
	public static String UIPlugin_ActionHasFailed;
	public static String UIPlugin_ActionElementHasFailed;
	/**
	 * Retrieve dialog keys mix the title and message texts of related prompts, such as the
	 * DsnPathEmpty and IncorrectPath pairs. Both keys of each pair must exist in the bundle.
	 */
	public static String RetrieveActionOptionsDialog_btnNoSignout_text;
	public static String RetrieveActionOptionsDialog_btnDataset_text;
	public static String RetrieveActionOptionsDialog_btnUss_text;
	public static String RetrieveActionOptionsDialog_grpToLocation_text;
	public static String RetrieveActionOptionsDialog_btnReplace_text;
	public static String RetrieveActionOptionsDialog_DsnPathEmpty_message;
	public static String RetrieveActionOptionsDialog_DsnPathEmpty_title;
	public static String RetrieveActionOptionsDialog_lblNamepath_text;
	public static String RetrieveActionOptionsDialog_grpFromLocation_text;
	public static String RetrieveActionOptionsDialog_IncorrectPath_message;
	public static String RetrieveActionOptionsDialog_IncorrectPath_title;
	public static String RetrieveActionOptionsDialog_NoSignout_tooltip;
	public static String RetrieveActionOptionsDialog_Replace_tooltip;
	public static String RetrieveActionOptionsDialog_title;
	/**
	 * CredentialsDialog keys are split across this block and the final field. Their position has
	 * no effect, because each is resolved by name.
	 */
	public static String CredentialsDialog_lbl_UserPassword_text;
	public static String CredentialsDialog_lbl_UserPMFkey_text;
	public static String CredentialsDialog_DialogCaption;
	/**
	 * Strings assigned by NLS depend on the locale at class initialization. Any value taken from
	 * these fields therefore differs between locales and is fixed once the class is loaded.
	 */
	public static String Heartbeat_Refresh_Interval_Thread_Name;
	public static String Heartbeat_Max_Time_Thread_Name;
	public static String CredentialsDialog_DialogText;
	public static String CredentialsDialog_lblRepository_text;
	public static String CredentialsDialog_Password_tooltip;
	public static String CredentialsDialog_UserID_tooltip;
	public static String PackageNotesDialog_Edit_Dialog_Title;
	public static String PackageNotesDialog_Edit_Dialog_Message;
	public static String PackageNotesDialog_Area_Dialog_Title;
	public static String CreatePackageWizard_Title;
	public static String CreatePackageWizard_DefinePackagePage_Title;
	public static String CreatePackageWizard_PackageNotesPage_Title;
	public static String CreatePackageWizard_DefinePackagePage_Description;
	public static String CreatePackageWizard_PackageNotesPage_Description;
	/**
	 * NLS assigns only individual String fields, so each numbered note needs its own field and its
	 * own key in the bundle. Adding a ninth note means adding both a Notes9 field and a Notes9
	 * key.
	 */
	public static String PackageNotesDialog_Notes1;
	public static String PackageNotesDialog_Notes2;
	public static String PackageNotesDialog_Notes3;
	public static String PackageNotesDialog_Notes4;
	public static String PackageNotesDialog_Notes5;
	public static String PackageNotesDialog_Notes6;
	public static String PackageNotesDialog_Notes7;
	public static String PackageNotesDialog_Notes8;
	public static String PackageNotesDialog_Approve_Text;
	public static String PackageNotesDialog_Browse_Dialog_Title;
	public static String PackageNotesDialog_Browse_Dialog_Message;
	public static String PackageNotesDialog_Clear_all;
	public static String PackageNotesDialog_Clear_Label;
	public static String PackageNotesDialog_Deny_Text;
	/**
	 * New messages can be added anywhere in the class. Each new entry needs a public static String
	 * field and a bundle key with the identical name.
	 */
	public static String CredentialsDialog_buttonOK_text;
	

}
