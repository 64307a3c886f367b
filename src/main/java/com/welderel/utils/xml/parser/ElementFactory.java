package com.welderel.utils.xml.parser;

/**
 * creates the handler of a child element.
 */
public interface ElementFactory {

	/**
	 * @return the handler, or null to skip the element and everything inside it.
	 */
	NodeHandler create(String localName) throws XmlParserException;
}
