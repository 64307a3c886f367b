/*
 * Runs a namespace-aware SAX parse with this object as the SAX handler and forwards each callback
 * to the DelegatingStackHandler passed to parse. That handler sits in a field only for the length
 * of one parse, so one SaxParser serves one parse at a time. Handler exceptions cross the SAX
 * callbacks wrapped in SAXException, and parse unwraps them.
 */
package com.welderel.utils.xml.parser;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a document with a namespace aware SAX parser into the handler's events. The text of an
 * element is delivered once, just before its end.
 */
public class SaxParser extends DefaultHandler implements ParseContext {

	private DelegatingStackHandler handler;
	/**
	 * One buffer for the whole parse; it is cleared at each start tag and after its text is
	 * delivered.
	 */
	private final TextBuffer text = new TextBuffer(256);

	public void parse(InputStream in, DelegatingStackHandler handler) throws XmlParserException {
		this.handler = handler;
		handler.onStart(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlSaxParserImpl.disableExternalEntities(factory);
			factory.newSAXParser().parse(in, this);
		} catch (SAXException e) {
			// SAXException(e) keeps its cause as the wrapped exception, so a handler's
			// XmlParserException thrown from a callback comes out here as itself rather than
			// wrapped again.
			if (e.getException() instanceof XmlParserException) {
				throw (XmlParserException) e.getException();
			}
			throw new XmlParserException("Parsing failed: " + e.getMessage(), e);
		} catch (Exception e) {
			throw new XmlParserException("Parsing failed: " + e.getMessage(), e);
		} finally {
			handler.onFinish(this);
			// Cleared after onFinish so that no reference to the last handler is kept between
			// parses.
			this.handler = null;
		}
	}

	@Override
	public void startDocument() {
		handler.startDocument(this);
	}

	@Override
	public void endDocument() throws SAXException {
		try {
			handler.endDocument(this);
		} catch (XmlParserException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, final org.xml.sax.Attributes attributes) throws SAXException {
		// Text gathered before a child element starts is dropped, so for <a>x<b>y</b></a>, a
		// receives no text.
		text.clear();
		try {
			handler.startElement(this, uri, localName, new Attributes() {
				public int getLength() {
					return attributes.getLength();
				}

				public String getName(int index) {
					// With namespace awareness the local name has no prefix, so an attribute
					// written as xml:lang is reported as lang.
					return attributes.getLocalName(index);
				}

				public String getValue(int index) {
					return attributes.getValue(index);
				}
			});
		} catch (XmlParserException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			if (!text.isEmpty()) {
				String value = text.getText();
				text.clear();
				handler.characters(this, uri, localName, value);
			}
			handler.endElement(this, uri, localName);
		} catch (XmlParserException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one run of text across several calls; appending joins the pieces until the
		// element ends.
		text.append(ch, start, length);
	}
}
