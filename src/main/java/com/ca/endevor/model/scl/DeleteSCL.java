/*
 * Builds the SCL text of a DELETE ELEMENT request from an element's location and the chosen delete
 * options, and logs it at debug level before returning it.
 */
package com.ca.endevor.model.scl;

import com.ca.endevor.element.actionopts.DeleteActionOptions;
import com.ca.endevor.model.entities.Element;

import org.apache.log4j.Logger;

public class DeleteSCL implements ISCL {
	private static final Logger LOGGER = Logger.getLogger(DeleteSCL.class);
	private Element fromElement;
	private DeleteActionOptions options;
	private boolean formatted;

	public DeleteSCL(Element fromElement, DeleteActionOptions options, boolean formatted) {
		super();
		this.fromElement = fromElement;
		this.options = options;
		this.formatted = formatted;
	}

	@Override
	public final String generateSCLStatement() {
		String requestSCL = "";
		String newLine = "";
		// Unformatted output keeps the whole statement on one line, since every clause also starts
		// with a space.
		if (formatted) {
			newLine = "\n";
		}

		requestSCL = newLine + " DELETE ELEMENT '" + fromElement.getName() + "'" + newLine + " FROM ENV "
				+ fromElement.getEnvironment().getName() + " SYS " + fromElement.getSystem().getName() + " SUB "
				+ fromElement.getSubsystem().getName() + " TYP " + fromElement.getTypeName() + " STA NUM "
				+ fromElement.getStage().getSequenceNumberAsString() + newLine;

		requestSCL = requestSCL + " OPT" + newLine;

		// The CCID and the comment may be null; a null or empty value leaves out its clause.
		if(options.getCcid() != null && options.getCcid().length()>0)
		{
			// A value containing a single quote is wrapped in double quotes, so a CCID of AB'C
			// becomes CCI "AB'C"; other values get single quotes.
			if(options.getCcid().contains("'"))
				requestSCL = requestSCL + " CCI \"" + options.getCcid()+"\"";
			else
				requestSCL = requestSCL + " CCI '" + options.getCcid()+"'";
		}
		if(options.getComment() != null && options.getComment().length()>0)
		{
			if(options.getComment().contains("'"))
				requestSCL = requestSCL + " COM \"" + options.getComment()+"\"";
			else
				requestSCL = requestSCL + " COM '" + options.getComment()+"'";
		}

		if (options.isOverrideSignout())
			requestSCL = requestSCL + " OVE SIGNO";
		// The closing period ends the statement after all options.
		requestSCL = requestSCL + newLine + " ." + newLine;
		LOGGER.debug("Request SCL :"+requestSCL);
		return requestSCL;
	}

}
