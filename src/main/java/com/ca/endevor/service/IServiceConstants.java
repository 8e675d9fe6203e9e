package com.ca.endevor.service;

/**
 * Defines the constants required by the service.
 * 
 * 
 */

public class IServiceConstants {
	
	private IServiceConstants() {
		//just to prevent users from instantiating
	}
		
	/**
	 * The return code and reason code are kept as a pair.
	 */
	public static final int BAD_USER_PWD_RETURN = 20;
	public static final int BAD_USER_PWD_REASON = 34;
	/**
	 * Relative folder with a trailing slash, so a file name can be appended directly.
	 */
	public static final String ICON_PATH = "icons/"; //$NON-NLS-N$
	public static final String SEARCH = "SEA"; //$NON-NLS-N$
	public static final String NO_SEARCH = "NOS"; //$NON-NLS-N$
	public static final String FIRST = "FIR"; //$NON-NLS-N$
	public static final String ALL = "ALL"; //$NON-NLS-N$
}
