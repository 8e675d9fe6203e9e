/*
 * Builds the SCL text of a GENERATE ELEMENT request for one element location, appends option
 * clauses chosen from the generate options, and logs the result at debug level.
 */
package com.ca.endevor.model.scl;

import com.ca.endevor.element.actionopts.GenerateActionOptions;
import com.ca.endevor.model.entities.Element;

import org.apache.log4j.Logger;

public class GenerateSCL implements ISCL {

	private static final Logger LOGGER = Logger.getLogger(GenerateSCL.class);
	private Element fromElement;
	private GenerateActionOptions options;
	private boolean formatted;

	public GenerateSCL(Element fromElement, GenerateActionOptions options, boolean formatted) {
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

		requestSCL = newLine + " GENERATE ELEMENT '" + fromElement.getName() + "'" + newLine + " FROM ENV "
				+ fromElement.getEnvironment().getName() + " SYS " + fromElement.getSystem().getName() + " SUB "
				+ fromElement.getSubsystem().getName() + " TYP " + fromElement.getTypeName() + " STA NUM "
				+ fromElement.getStage().getSequenceNumberAsString() + newLine;

		requestSCL = requestSCL + " OPT" + newLine;

		// A null or empty CCID leaves out CCI.
		if(options.getCcid() != null && options.getCcid().length()>0)
		{
			if(options.getCcid().contains("'"))
				requestSCL = requestSCL + " CCI \"" + options.getCcid()+"\"";
			else
				requestSCL = requestSCL + " CCI '" + options.getCcid()+"'";
		}
		// Comment text is quoted the same way as the CCID: double quotes when it holds a single
		// quote, single quotes otherwise.
		if(options.getComment() != null && options.getComment().length()>0)
		{
			if(options.getComment().contains("'"))
				requestSCL = requestSCL + " COM \"" + options.getComment()+"\"";
			else
				requestSCL = requestSCL + " COM '" + options.getComment()+"'";
		}

		if (options.isOverrideSignout())
			requestSCL = requestSCL + " OVE SIGNO";
		// COP is added only when neither in-place nor no-source generation is chosen, and NOSO
		// takes its place when no-source is set. For example, in-place false and no-source false
		// gives COP, while no-source true gives NOSO alone.
		if (!options.isGenerateInPlace() && !options.isGenerateNoSource())
			requestSCL = requestSCL + " COP";
		if (options.isGenerateNoSource())
			requestSCL = requestSCL + " NOSO";
		// The processor group is uppercased and written only when override is set and the name is
		// non-empty; for example, override with grp1 gives PRO GRO EQ GRP1.
		if (options.isProcGroupOverride() && options.getProcGroup().length() > 0)
			requestSCL = requestSCL + " PRO GRO EQ " + options.getProcGroup().toUpperCase();
		requestSCL = requestSCL + newLine + " ." + newLine;
		LOGGER.debug("Request SCL :"+requestSCL);
		return requestSCL;
	}
}
