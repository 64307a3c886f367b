/*
 * Parses whole-number text into Integer values through AbstractValueParser's parse flow. There
 * defaultValue gives 0 for the primitive instance and null for the wrapper that getInstance
 * returns.
 */
package com.welderel.utils.xml.parser;

/**
 * an integer value parser
 */
public final class IntegerParser extends AbstractValueParser {
	
	private static final IntegerParser PRIMITIVE_INSTANCE = new IntegerParser(true);
	private static final IntegerParser WRAPPER_INSTANCE = new IntegerParser(false);
	
	private IntegerParser(boolean primitive) {
		super((primitive ? Integer.TYPE : Integer.class), primitive);
	}
	
	// public access method
	public static IntegerParser getInstance() {
		return WRAPPER_INSTANCE;
	}
	
	// internals

	protected Integer parseInt(String value) {
		// Integer.valueOf throws NumberFormatException for text such as "1.5" or "2147483648",
		// which is beyond the int range; parse routes that exception to its error policy.
		return Integer.valueOf(value);
	}
	
	@Override
	protected Object defaultValue() {
		return primitiveDefault();
	}
	@Override
	protected Object parseValue(String rawValue) {
		return parseInt(rawValue);
	}
	
    protected Integer primitiveDefault() {
		return (isPrimitive() ? Integer.valueOf(0) : null);
	}
}
