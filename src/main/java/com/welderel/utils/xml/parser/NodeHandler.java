package com.welderel.utils.xml.parser;

/**
 * handler of one open element: takes its attributes and text, creates handlers for its children
 * and links each finished child.
 */
public interface NodeHandler extends ElementFactory {

	void setAttributes(String uri, String localName, Attributes attributes) throws XmlParserException;

	void setContent(ParseContext context, String uri, String localName, String value) throws XmlParserException;

	void linkChild(NodeHandler child, String localName);
}
