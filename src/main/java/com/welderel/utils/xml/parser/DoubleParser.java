/*
 * Parses decimal text into Double values through AbstractValueParser's parse flow. A malformed
 * number throws NumberFormatException from Double.valueOf, and parse routes it to its error
 * policy. There defaultValue yields 0.0 for the primitive instance and null for the wrapper.
 */
package com.welderel.utils.xml.parser;

/**
 * a double value parser
 */
public final class DoubleParser extends AbstractValueParser {
	
	private static final DoubleParser PRIMITIVE_INSTANCE = new DoubleParser(true);
	private static final DoubleParser WRAPPER_INSTANCE = new DoubleParser(false);
	
	private DoubleParser(boolean primitive) {
		super((primitive ? Double.TYPE : Double.class), primitive);
	}
	
	// public access method
	public static DoubleParser getInstance() {
		return WRAPPER_INSTANCE;
	}
	
	// internals
	
	protected Double parseDouble(String value) {
		// Double.valueOf also accepts forms such as "1e3" and "NaN"; the unboxed value is boxed
		// again on return.
		double dvalue = Double.valueOf(value);
		return dvalue;
	}
	
	@Override
	protected Object defaultValue() {
		return primitiveDefault();
	}
	@Override
	protected Object parseValue(String rawValue) {
		return parseDouble(rawValue);
	}
	
    protected Double primitiveDefault() {
		return (isPrimitive() ? Double.valueOf(0.0) : null);
	}
}
