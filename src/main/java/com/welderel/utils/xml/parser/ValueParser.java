package com.welderel.utils.xml.parser;

/**
 * parser of raw xml text into values of getValueType().
 */
public interface ValueParser {

	Class<?> getValueType();

	ParseOptions getPolicy();

	Object parse(String value, ParseOptions options) throws XmlParserException;
}
