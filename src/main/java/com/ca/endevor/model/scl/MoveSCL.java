/*
 * Builds the SCL text of a MOVE ELEMENT request for one element location, appends one clause per
 * chosen move option in a fixed order, and logs the result at debug level.
 */
package com.ca.endevor.model.scl;

import com.ca.endevor.element.actionopts.MoveActionOptions;
import com.ca.endevor.model.entities.Element;

import org.apache.log4j.Logger;

public class MoveSCL implements ISCL {
	private static final Logger LOGGER = Logger.getLogger(MoveSCL.class);
	private Element fromElement;
	private MoveActionOptions options;
	private boolean formatted;

	public MoveSCL(Element fromElement, MoveActionOptions options, boolean formatted) {
		super();
		this.fromElement = fromElement;
		this.options = options;
		this.formatted = formatted;
	}

	@Override
	public final String generateSCLStatement() {
		String requestSCL = "";
		String newLine = "";
		if (formatted) {
			newLine = "\n";
		}

		requestSCL = newLine + " MOVE ELEMENT '" + fromElement.getName() + "'" + newLine + " FROM ENV "
				+ fromElement.getEnvironment().getName() + " SYS " + fromElement.getSystem().getName() + " SUB "
				+ fromElement.getSubsystem().getName() + " TYP " + fromElement.getTypeName() + " STA NUM "
				+ fromElement.getStage().getSequenceNumberAsString() + newLine;

		requestSCL = requestSCL + " OPT" + newLine;

		// A null or empty CCID leaves out CCI.
		if(options.getCcid() != null && options.getCcid().length()>0)
		{
			// A CCID holding a single quote is wrapped in double quotes instead of single ones.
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
		if(options.isSync())
			requestSCL=requestSCL+" SYN";
		if(options.isMoveWithHistory())
			requestSCL=requestSCL+" WIT HIS";
		// The clause is written when the source is to be kept, so a false delete option yields BYP
		// ELE DEL.
		if( !options.isDeleteFromElement())
			requestSCL=requestSCL+" BYP ELE DEL";
		if(options.isRetainSignout())
			requestSCL=requestSCL+" RETA SIGNO";
		// Without a retained signout, a non-empty target user is uppercased into SIGNO TO, so
		// user1 gives SIGNO TO USER1. The signout-to value is read here and must not be null.
		if( !options.isRetainSignout())
		{
			if(options.getSignoutTo().length()>0)
				requestSCL=requestSCL+" SIGNO TO "+options.getSignoutTo().toUpperCase();
		}
		if(options.isAckElemJump())
			requestSCL=requestSCL+" JUM";
		requestSCL = requestSCL + newLine + " ." + newLine;
		LOGGER.debug("Request SCL :"+requestSCL);
		return requestSCL;
	}

}
