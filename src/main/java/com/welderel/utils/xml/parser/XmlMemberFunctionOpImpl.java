/*
 * Mutable parsing options packed into one int. The low two bits choose the error-handling mode,
 * bit 0x4 marks an empty string as an error, and bit 0x8 turns trimming off. A new object has
 * flags 0 apart from the empty-string bit, which means it ignores errors and trims whitespace.
 */
package com.welderel.utils.xml.parser;

public final class XmlMemberFunctionOpImpl {
	
	private static final int IGNORE_ON_PARSE_ERROR = 0;
	private static final int LEAVE_ON_PARSE_ERROR = 1;
	private static final int SET_DEFAULT_ON_PARSE_ERROR = 2;

	private static final int MAIN_PARSE_HANDLING_MASK = 0x3;
	private static final int DONT_REMOVE_LEADING_AND_TRAILING_WHITE_SPACE = 0x8;
	private static final int TREAT_EMPTY_STRING_AS_PARSE_ERROR = 0x4;


	private int flags;

	public XmlMemberFunctionOpImpl() {
		this(false);
	}

	public XmlMemberFunctionOpImpl(boolean treatEmptyStringAsParseError) {
		super();
		setTreatEmptyStringAsParseError(treatEmptyStringAsParseError);
	}
	
	public boolean isIgnoreOnParseError() {
		// The mask keeps the low two bits, so a value of 3 would make all three error modes read
		// false.
		return (flags & MAIN_PARSE_HANDLING_MASK) == IGNORE_ON_PARSE_ERROR;
	}

	public void setIgnoreOnParseError() {
		// Clearing the low bits gives 0, which is the ignore mode. The other flags stay as they
		// were.
		flags &= ~MAIN_PARSE_HANDLING_MASK;
	}

	public boolean isLeaveOnParseError() {
		return (flags & MAIN_PARSE_HANDLING_MASK) == LEAVE_ON_PARSE_ERROR;
	}

	public void setLeaveOnParseError() {
		// Only the mode bits are replaced. For example, flags 0x6 become (0x6 & ~0x3) | 1 = 0x5,
		// so the empty-string bit survives.
		flags = (flags & ~MAIN_PARSE_HANDLING_MASK) | LEAVE_ON_PARSE_ERROR;
	}

	public boolean isSetDefaultOnParseError() {
		return (flags & MAIN_PARSE_HANDLING_MASK) == SET_DEFAULT_ON_PARSE_ERROR;
	}

	public void setSetDefaultOnParseError() {
		flags = (flags & ~MAIN_PARSE_HANDLING_MASK) | SET_DEFAULT_ON_PARSE_ERROR;
	}
	
	public boolean isTreatEmptyStringAsParseError() {
		return (flags & TREAT_EMPTY_STRING_AS_PARSE_ERROR) == TREAT_EMPTY_STRING_AS_PARSE_ERROR;
	}
	
	public void setTreatEmptyStringAsParseError(boolean treatAsError) {
		if (treatAsError) {
			flags |= TREAT_EMPTY_STRING_AS_PARSE_ERROR;
		} else {
			flags &= ~TREAT_EMPTY_STRING_AS_PARSE_ERROR;
		}
	}
	
	
	public boolean isRemoveLeadingAndTrailingWhiteSpace() {
		// The bit is inverted so that the default value 0 means trimming is on.
		return (flags & DONT_REMOVE_LEADING_AND_TRAILING_WHITE_SPACE) != DONT_REMOVE_LEADING_AND_TRAILING_WHITE_SPACE;
	}

	/**
	 * Package-private, unlike the other setters, so only code in this package can change trimming.
	 */
	void setRemoveLeadingAndTrailingWhiteSpace(boolean remove) {
		if (remove) {
			flags &= ~DONT_REMOVE_LEADING_AND_TRAILING_WHITE_SPACE;
		} else {
			flags |= DONT_REMOVE_LEADING_AND_TRAILING_WHITE_SPACE;
		}
	}

}
