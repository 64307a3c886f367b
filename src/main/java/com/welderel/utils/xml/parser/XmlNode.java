/*
 * A node built during parsing. It takes its element's attributes and text, receives finished child
 * nodes, and as a factory creates nodes for its child elements.
 */
package com.welderel.utils.xml.parser;

public interface XmlNode extends XmlNodeFactory {
	void acceptChildNode(XmlNode child, String localName) throws XmlParserException;
	void setAttributes(String namespaceURI, String localName, AttributesContainer attibutes) throws XmlParserException;
	void setContent(XmlParserDelegate delegate, String namespaceUri, String localName, String fullContent) throws XmlParserException;
}
