/*
 * Creates the node for an element from its local name. The fragment builder accepts a null result.
 */
package com.welderel.utils.xml.parser;

public interface XmlNodeFactory {
	XmlNode createNode(String localName)
	throws XmlParserException;
}
