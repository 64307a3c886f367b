/*
 * Turns element or attribute text into a Boolean within the shared XmlCoreTypeValueParser flow of
 * trimming, empty handling and error handling. It keeps one shared instance for primitive boolean
 * and one for the Boolean object.
 */
package com.welderel.utils.xml.parser;

/**
 * implementation of XmlValueParser for java primitive boolean type
 * 
 */
public final class XmlBooleanValueParser extends XmlCoreTypeValueParser<Boolean>
{
	private static final String TRUE_TEXT = "true";
	private static final String FALSE_TEXT = "false";
	private static final String TRUE_NUM = "1";
	private static final String FALSE_NUM = "0";

	private static final XmlBooleanValueParser PRIMITIVE_INSTANCE = new XmlBooleanValueParser(true);
	private static final XmlBooleanValueParser OBJECT_INSTANCE = new XmlBooleanValueParser(false);

	public static XmlBooleanValueParser getPrimitiveInstance()
	{
		return PRIMITIVE_INSTANCE;
	}

	public static XmlBooleanValueParser getObjectInstance()
	{
		return OBJECT_INSTANCE;
	}

	private XmlBooleanValueParser(boolean isPrimitive)
	{
		super(isPrimitive ? Boolean.TYPE : Boolean.class, isPrimitive);
	}

	/**
	 * Tries exact "true" and "false" first, then "1" and "0", then the words in any case, so
	 * "TRUE" gives true. Anything else, such as "yes", throws XmlParserException for the base
	 * class to route according to the options.
	 */
	protected Boolean doParseValue(String data) throws XmlParserException
	{
		if (TRUE_TEXT.equals(data))
			return Boolean.TRUE;
		if (FALSE_TEXT.equals(data))
			return Boolean.FALSE;
		if (TRUE_NUM.equals(data))
			return Boolean.TRUE;
		if (FALSE_NUM.equals(data))
			return Boolean.FALSE;
		if (TRUE_TEXT.equalsIgnoreCase(data))
			return Boolean.TRUE;
		if (FALSE_TEXT.equalsIgnoreCase(data))
			return Boolean.FALSE;

		throw new XmlParserException("Invalid boolean value: " + data);
	}

	protected Boolean getDefaultValue()
	{
		// On a parse error handled by default, the primitive form falls back to false because a
		// boolean cannot hold null, while the object form yields null.
		return isPrimitive() ? Boolean.FALSE : null;
	}
}
