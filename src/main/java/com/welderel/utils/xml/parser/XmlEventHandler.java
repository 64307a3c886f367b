/*
 * Receives parse events: startDocument, then nested startElement, characters and endElement calls,
 * then endDocument. ElementStackHandler expects each endElement to match an earlier startElement
 * and characters to arrive only inside an element.
 */
package com.welderel.utils.xml.parser;

/**
 * xml event handler for parsing xml structures.
 */
public interface XmlEventHandler {
	// element events
	void endElement(ParseContext context, String uri, String localName) throws XmlParserException;
	void startElement(ParseContext context, String uri, String localName, Attributes attributes) throws XmlParserException;
	void characters(ParseContext context, String uri, String localName, String value) throws XmlParserException;
	
	// document events
	void startDocument(ParseContext context);
	void endDocument(ParseContext context) throws XmlParserException;
}
