package com.welderel.utils.xml.parser;

/**
 * parsing mode for the xml parser operation.
 */
public final class ParseMode implements ParseOptions {
	
	/**
	 * strict mode parsing, value of STRICT is 1.
	 */
	public static final ParseMode STRICT = new ParseMode(1, true, true);
	
	/**
	 * lenient mode parsing, value of LENIENT is 2.
	 */
	public static final ParseMode LENIENT = new ParseMode(2, true, true);
	
	private final int mode;
	private final boolean trimming;
	private final boolean allowEmpty;
	
	/**
	 * Both predefined modes trim and allow empty values. This constructor allows other
	 * combinations with the same mode codes.
	 */
	public ParseMode(int mode, boolean trim, boolean allowBlanks) {
		this.mode = mode;
		this.trimming = trim;
		this.allowEmpty = allowBlanks;
	}
	
	/**
	 * mode of STRICT allows failing when appropriate.
	 * @return true if failing permitted.
	 */
	public boolean isFailOnError() {
		// The int code is compared, not the instance. Any ParseMode built with 1 acts as STRICT,
		// and with 2 as LENIENT.
		return (mode == STRICT.mode);
	}
	/**
	 * do we trim
	 * @return true if trims values
	 */
	public boolean isTrimming() {
		return trimming;
	}
	/**
	 * mode of LENIENT allows ignoring of errors.
	 * @return true if errors ignored.
	 */
	public boolean isIgnoreOnError() {
		return (mode == LENIENT.mode);
	}
	
	/**
	 * blank behavior.
	 * @return true if empty values are allowed, false if they are treated as an error.
	 */
	public boolean isAllowingEmpty() {
		return allowEmpty;
	}
}
