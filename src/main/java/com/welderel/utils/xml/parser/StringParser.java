package com.welderel.utils.xml.parser;

/**
 * a string value parser: the raw text itself.
 */
public final class StringParser extends AbstractValueParser {

	private static final StringParser INSTANCE = new StringParser();

	private StringParser() {
		super(String.class, false);
	}

	// public access method
	public static StringParser getInstance() {
		return INSTANCE;
	}

	@Override
	protected Object defaultValue() {
		return null;
	}

	@Override
	protected Object parseValue(String rawValue) {
		return rawValue;
	}
}
