/*
 * Turns text into Boolean values for the parse flow in AbstractValueParser. parseValue calls
 * parseOrThrow, which maps literals through parseLiteral and throws XmlParserException when
 * nothing matches. defaultValue supplies the fallback used when the policy ignores errors.
 */
package com.welderel.utils.xml.parser;

/**
 * a boolean value parser.
 */
public final class BooleanParser extends AbstractValueParser {
	
	private static final BooleanParser PRIMITIVE_INSTANCE = new BooleanParser(true);
	private static final BooleanParser WRAPPER_INSTANCE = new BooleanParser(false);
	
	private BooleanParser(boolean primitive) {
		super((primitive ? Boolean.TYPE : Boolean.class), primitive);
	}
	
	// public access method
	public static Boolean parseOrNull(String val) {
		// A null input gives null, and unrecognised text also gives null here rather than an
		// exception.
		return ((val == null) ? null : parseLiteral(val));
	}
	
	// internals
	
	private static Boolean parseLiteral(String value) {
		// Exact "true", "false", "1" and "0" are checked first, then true or false in any case. So
		// "TRUE" gives TRUE, while "yes", " 1" or an empty string give null.
		Boolean booleanValue = null;
		
		// case sensitive match
		if ("true".equals(value)) {
			booleanValue = Boolean.TRUE;
		}
		else if ("false".equals(value)) {
			booleanValue = Boolean.FALSE;
		}
		else if ("1".equals(value)) {
			booleanValue = Boolean.TRUE;
		}
		else if ("0".equals(value)) {
			booleanValue = Boolean.FALSE;
		}
		else { // check case insensitive
			if ("true".equalsIgnoreCase(value)) {
				booleanValue = Boolean.TRUE;
			}
			else if ("false".equalsIgnoreCase(value)) {
				booleanValue = Boolean.FALSE;
			}
		}
		return booleanValue;
	}
	
    protected Boolean primitiveDefault() {
		// A primitive target gets FALSE because a boolean cannot hold null; the wrapper target
		// gets null.
		return (isPrimitive() ? Boolean.FALSE : null);
	}
	
	protected Boolean parseOrThrow(String value) throws XmlParserException {
		Boolean result = parseLiteral(value);
		if (result == null) {
			throw new XmlParserException("Invalid boolean value: " + value);
		}
		return result;
	}

	@Override
	protected Object defaultValue() {
		return primitiveDefault();
	}

	@Override
	protected Object parseValue(String rawValue) throws XmlParserException {
		return parseOrThrow(rawValue);
	}
}
