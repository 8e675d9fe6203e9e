/*
 * Holds localized tooltip prefixes. The static block has Eclipse NLS fill each public static
 * String field from the messages bundle entry whose key matches the field name.
 */
package com.ca.endevor.model.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

private static final String BUNDLE_NAME = "com.ca.endevor.model.ui.messages"; //$NON-NLS-1$

public static String ElementTreeNode_StageIdString;

public static String ElementTreeNode_StageNameString;

public static String ElementTreeNode_StageNumberString;

public static String StageTreeNode_StageIdString;

public static String StageTreeNode_StageNameString;

public static String StageTreeNode_StageNumberString;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
