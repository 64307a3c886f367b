package com.welderel.utils.xml.parser;

/**
 * A parse failure that the value's parse mode allows to be skipped.
 */
public class XmlIgnorableParserException extends XmlParserException {

	public XmlIgnorableParserException(String message) {
		super(message);
	}
}
