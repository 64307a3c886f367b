/*
 * Callbacks an XML parse drives: document start and end, element start with attributes, element
 * end, and an element's full text content. Each call gets the delegate, through which a handler
 * can pass parsing to another fragment.
 */
package com.welderel.utils.xml.parser;

public interface XmlFragment {
	void onStartDocument(XmlParserDelegate delegate) throws XmlParserException;
	void onEndDocument(XmlParserDelegate delegate) throws XmlParserException; 
	void onStartElement(XmlParserDelegate delegate, String namespaceURI,
			String localName, AttributesContainer atts) throws XmlParserException; 
	void onEndElement(XmlParserDelegate delegate, String namespaceURI,
			String localName) throws XmlParserException;
	void onFullContent(XmlParserDelegate delegate, String namespaceUri, String localName, String fullContent) throws XmlParserException;
}
