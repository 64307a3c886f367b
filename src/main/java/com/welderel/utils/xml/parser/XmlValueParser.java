package com.welderel.utils.xml.parser;

/**
 * Turns the text of an element or attribute into a value of getValueType(), as the options say.
 */
public interface XmlValueParser
{
	public Class<?> getValueType();

	public XmlMemberFunctionOp getDefaultOptions();

	public Object parse(String data, XmlMemberFunctionOp options) throws XmlParserException;
}
