/*
 * Parses raw text into a Long with Long.valueOf and gives null as its default value. A single
 * shared instance serves all callers.
 */
package com.welderel.utils.xml.parser;

/**
 * a long value parser
 */
public final class LongParser extends AbstractValueParser {

	private static final LongParser WRAPPER_INSTANCE = new LongParser();

	private LongParser() {
		super(Long.class, false);
	}

	// public access method
	public static LongParser getInstance() {
		return WRAPPER_INSTANCE;
	}

	@Override
	protected Object defaultValue() {
		return null;
	}

	@Override
	protected Object parseValue(String rawValue) {
		// Long.valueOf throws NumberFormatException for text that is not a plain integer, such as
		// "1.5" or "12a".
		return Long.valueOf(rawValue);
	}
}
