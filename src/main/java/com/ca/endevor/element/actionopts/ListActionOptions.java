/*
 * Holds list-request flags on top of the shared options and compares them with another option
 * object.
 */
package com.ca.endevor.element.actionopts;

public class ListActionOptions extends ActionOption {
	
	private boolean search;	
	private boolean returnall = true; //API Default is true unlike other options.
	private boolean pathLogical;

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public boolean isReturnall() {
		return returnall;
	}

	public void setReturnall(boolean returnall) {
		this.returnall = returnall;
	}

	public boolean isPathLogical() {
		return pathLogical;
	}

	public void setPathLogical(boolean pathLogical) {
		this.pathLogical = pathLogical;
	}

	/**
	 * Compares only search, returnall and pathLogical. Inherited ccid, comment and signout
	 * settings are ignored. A null argument, or any object that is not a ListActionOptions, gives
	 * false.
	 */
	public boolean areSameOptions(ActionOption options) {
		
		if (!(options instanceof ListActionOptions)) {
			return false;
		}
		
		ListActionOptions listOptions = (ListActionOptions) options;
		
		if (search != listOptions.isSearch()) {
			return false;
		}
		
		if (returnall != listOptions.isReturnall()) {
			return false;
		}

		if (pathLogical != listOptions.isPathLogical()) {
			return false;
		}

		return true;
	}
}
