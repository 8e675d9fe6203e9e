package com.ca.endevor.model.scl;

/**
 * Each implementation turns one element and its action options into a single SCL statement string.
 */
public interface ISCL {

	/**
	 * This method is responsible for building SCL based on requested action.
	 */
	public String generateSCLStatement();

}
