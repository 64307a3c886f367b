/*
 * Parses text into Integer for setters that take int or Integer. It uses two shared instances that
 * differ only in the value type they report and the default they supply.
 */
package com.welderel.utils.xml.parser;

public final class XmlIntegerValueParser extends XmlCoreTypeValueParser<Integer> {

	private static final XmlIntegerValueParser PRIMITIVE_INSTANCE;
	private static final XmlIntegerValueParser OBJECT_INSTANCE;
	
	static {
		PRIMITIVE_INSTANCE = new XmlIntegerValueParser(true);
		OBJECT_INSTANCE = new XmlIntegerValueParser(false);
	}

	public static XmlIntegerValueParser getPrimitiveInstance() {
		return PRIMITIVE_INSTANCE;
	}

	public static XmlIntegerValueParser getObjectInstance() {
		return OBJECT_INSTANCE;
	}
	
	
	private XmlIntegerValueParser(boolean primitive) {
		// Integer.TYPE is int.class, so a reflective lookup with the primitive instance matches
		// setters taking int.
		super(primitive ? Integer.TYPE : Integer.class, primitive);
	}

	@Override
	protected Integer doParseValue(String shortString)
	throws NumberFormatException {
		// Integer.valueOf throws NumberFormatException for non-numeric or out-of-range text, such
		// as "2147483648".
		return Integer.valueOf(shortString);
	}

	@Override
	protected Integer getDefaultValue() {
		// The primitive instance falls back to 0 because an int parameter cannot take null. The
		// object instance uses null.
		return isPrimitive() ? Integer.valueOf(0) : null;
	}

}
