/*
 * Checked parse failure carrying a message and, optionally, the underlying cause.
 */
package com.welderel.utils.xml.parser;

public class XmlParserException extends Exception {

	public XmlParserException(String message) {
		super(message);
	}

	public XmlParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
