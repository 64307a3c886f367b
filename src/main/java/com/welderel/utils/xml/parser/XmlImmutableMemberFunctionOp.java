/*
 * A fixed set of value-parsing options: one of three error-handling modes, plus flags for trimming
 * whitespace and for treating an empty string as an error. All are set once in the constructor.
 * The two shared instances cover the leave and set-default modes with both flags on.
 */
package com.welderel.utils.xml.parser;

public final class XmlImmutableMemberFunctionOp implements XmlMemberFunctionOp {

	/**
	 * Codes for parseErrorHandling. Any other value makes all three is*OnParseError methods return
	 * false.
	 */
	public static final int IGNORE_ON_PARSE_ERROR = 0;
	public static final int LEAVE_ON_PARSE_ERROR = 1;
	public static final int SET_DEFAULT_ON_PARSE_ERROR = 2;
	
	public static final XmlImmutableMemberFunctionOp LEAVE_TRUE_TRUE = new XmlImmutableMemberFunctionOp(LEAVE_ON_PARSE_ERROR, true, true);	
	public static final XmlImmutableMemberFunctionOp SET_DEFAULT_TRUE_TRUE = new XmlImmutableMemberFunctionOp( SET_DEFAULT_ON_PARSE_ERROR, true, true);	

	private final int parseErrorHandling;
	private final boolean removeLeadingAndTrailingWhiteSpace;
	private final boolean treatEmptyStringAsParseError;

	public XmlImmutableMemberFunctionOp(int parseErrorHandling, boolean removeLeadingAndTrailingWhiteSpace, boolean treatEmptyStringAsParseError) {
		super();
		this.parseErrorHandling = parseErrorHandling;
		this.removeLeadingAndTrailingWhiteSpace = removeLeadingAndTrailingWhiteSpace;
		this.treatEmptyStringAsParseError = treatEmptyStringAsParseError;
	}

	@Override
	public boolean isIgnoreOnParseError() {
		return parseErrorHandling == IGNORE_ON_PARSE_ERROR;
	}

	@Override
	public boolean isLeaveOnParseError() {
		return parseErrorHandling == LEAVE_ON_PARSE_ERROR;
	}

	@Override
	public boolean isRemoveLeadingAndTrailingWhiteSpace() {
		return removeLeadingAndTrailingWhiteSpace;
	}

	@Override
	public boolean isSetDefaultOnParseError() {
		return parseErrorHandling == SET_DEFAULT_ON_PARSE_ERROR;
	}
	
	@Override
	public boolean isTreatEmptyStringAsParseError() {
		return treatEmptyStringAsParseError;
	}
}
