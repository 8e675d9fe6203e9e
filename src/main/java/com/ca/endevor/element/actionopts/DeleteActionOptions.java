package com.ca.endevor.element.actionopts;

/**
 * Delete options. They build no JSON: the CCID, comment and override signout go out as query
 * parameters or into the SCL.
 */
public class DeleteActionOptions extends ActionOption {

	public DeleteActionOptions() {
	}
}
