/*
 * Holds the texts of the element jobs as public static String fields, filled from a properties
 * bundle when the class first loads; callers such as RetrieveElementJob read the fields directly.
 */
package com.ca.endevor.jobs.elements;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.endevor.jobs.elements.messages"; //$NON-NLS-1$

	static {
		// NLS.initializeMessages sets each public static String field to the bundle value whose
		// key equals the field's name, so renaming a field needs the same change in the bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String AddElementJob_addElement;

	public static String AddElementJob_elementADD;

	public static String DeleteElementJob_DeleteElement;

	public static String DeleteElementJob_ElementDelete;

	public static String DeleteElementJob_Delete_Title;

	public static String DeleteElementJob_Delete_Dialog_Message;

	public static String DeleteElementJob_Yes;

	public static String DeleteElementJob_No;

	public static String GenerateElementJob_generateElement;

	public static String GenerateElementJob_elementGenerate;

	public static String ListElementsJob_listElements;

	public static String ListElementsJob_listElementsIn;

	public static String MoveElementJob_moveElement;

	public static String PrintElementJob_printElement;

	public static String RetrieveElementJob_retrieveElement;

	public static String Canceled;

	public static String Ended;

	public static String Failed;

	public static String HasBeenCancelled;

	/**
	 * Private, since the class only carries static fields.
	 */
	private Messages() {
		// nothing to do
	}
}
