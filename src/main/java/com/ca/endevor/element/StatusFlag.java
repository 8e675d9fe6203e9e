package com.ca.endevor.element;

/**
 * State of a local edit file against its element. The constants are serialized by name in each
 * project's file map, so they must never be renamed.
 */
public enum StatusFlag {
	/** The local file differs from the copy that was retrieved or added. */
	FILE_CHANGED,
	/** The local and remote copies cannot be compared; it excludes every other flag. */
	UNKNOWN,
	/** The element has a newer level on the server than the local copy was taken from. */
	NOT_SYNCHRONIZED
}
