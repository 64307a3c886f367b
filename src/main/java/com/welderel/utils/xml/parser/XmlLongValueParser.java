/*
 * Parses text into Long for setters that take long or Long. Its two shared instances differ only
 * in the value type they report and their default.
 */
package com.welderel.utils.xml.parser;

public final class XmlLongValueParser extends XmlCoreTypeValueParser<Long> {

	private static final XmlLongValueParser PRIMITIVE_INSTANCE;
	private static final XmlLongValueParser OBJECT_INSTANCE;
	
	static {
		PRIMITIVE_INSTANCE = new XmlLongValueParser(true);
		OBJECT_INSTANCE = new XmlLongValueParser(false);
	}
	

	public static XmlLongValueParser getPrimitiveInstance() {
		return PRIMITIVE_INSTANCE;
	}

	public static XmlLongValueParser getObjectInstance() {
		return OBJECT_INSTANCE;
	}
	
	private XmlLongValueParser(boolean primitive) {
		// Long.TYPE is long.class, which matches setters taking long. Long.class matches setters
		// taking Long.
		super(primitive ? Long.TYPE : Long.class, primitive);
	}


	@Override
	protected Long doParseValue(String shortString)
	throws NumberFormatException {
		// Throws NumberFormatException for non-numeric text or values beyond the long range.
		return Long.valueOf(shortString);
	}

	@Override
	protected Long getDefaultValue() {
		// The primitive instance uses 0 because a long parameter cannot take null.
		return isPrimitive() ? Long.valueOf(0L) : null;
	}

}
