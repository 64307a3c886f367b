/*
 * Turns text into a Double with Double.valueOf inside the shared XmlCoreTypeValueParser flow. It
 * keeps one instance for primitive double and one for the Double object, whose error default is
 * 0.0 or null respectively.
 */
package com.welderel.utils.xml.parser;

/**
 * implementation of XmlValueParser for java primitive double type
 * 
 * 
 */
public final class XmlDoubleValueParser extends XmlCoreTypeValueParser<Double>
{
	private static final XmlDoubleValueParser PRIMITIVE_INSTANCE = new XmlDoubleValueParser(true);
	private static final XmlDoubleValueParser OBJECT_INSTANCE = new XmlDoubleValueParser(false);

	public static XmlDoubleValueParser getPrimitiveInstance()
	{
		return PRIMITIVE_INSTANCE;
	}

	public static XmlDoubleValueParser getObjectInstance()
	{
		return OBJECT_INSTANCE;
	}

	private XmlDoubleValueParser(boolean isPrimitive)
	{
		super(isPrimitive ? Double.TYPE : Double.class, isPrimitive);
	}

	protected Double doParseValue(String data) throws NumberFormatException
	{
		// Accepts forms such as "NaN", "Infinity" or "1e3". Bad text throws NumberFormatException,
		// which the base class routes according to the options.
		return Double.valueOf(data);
	}

	protected Double getDefaultValue()
	{
		return isPrimitive() ? Double.valueOf(0.0) : null;
	}

}
