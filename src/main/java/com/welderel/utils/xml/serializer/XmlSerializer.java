package com.welderel.utils.xml.serializer;

import com.welderel.utils.xml.ExtendedXmlWriter;

import java.io.IOException;
import java.util.Date;

/**
 * The element-level writing operations, built on the namespace-aware primitives that a subclass
 * writes out. Elements written by name alone take no namespace. Values are written as element
 * text in the XmlDateFormatter forms; a null Integer, Double or Date gives an empty element. The
 * request writers use the TypedXmlWriter members as the same element shortcuts: comment opens an
 * element, processingInstruction closes it, ignorableWhitespace and typedAttribute write a value
 * element, and endDocument ends the document by flushing it.
 */
public abstract class XmlSerializer implements ExtendedXmlWriter {

	@Override
	public void startDocument() throws IOException {
		startDocument(null, null);
	}

	@Override
	public void setPrefix(final String prefix, final String namespace) throws IOException {
		declareNamespace(prefix, namespace);
	}

	@Override
	public void startTag(final String name) throws IOException {
		startTag(null, name);
	}

	@Override
	public void endTag(final String name) throws IOException {
		endTag(null, name);
	}

	@Override
	public void writeElement(final String name, final String value) throws IOException {
		startTag(null, name);
		text(value);
		endTag(null, name);
	}

	/**
	 * Unlike writeElement, a null value writes nothing.
	 */
	@Override
	public void writeField(final String name, final String value) throws IOException {
		if (value != null) {
			writeElement(name, value);
		}
	}

	@Override
	public void writeValue(final String name, final boolean value) throws IOException {
		writeElement(name, XmlDateFormatter.formatBoolean(value));
	}

	@Override
	public void writeValue(final String name, final long value) throws IOException {
		writeElement(name, XmlDateFormatter.formatLong(value));
	}

	@Override
	public void writeValue(final String name, final Integer value) throws IOException {
		writeElement(name, XmlDateFormatter.formatInteger(value));
	}

	@Override
	public void writeValue(final String name, final Double value) throws IOException {
		writeElement(name, XmlDateFormatter.formatDouble(value));
	}

	@Override
	public void writeValue(final String name, final Date value) throws IOException {
		writeElement(name, XmlDateFormatter.formatDate(value));
	}

	@Override
	public void comment(final String name) throws IOException {
		startTag(null, name);
	}

	@Override
	public void processingInstruction(final String name) throws IOException {
		endTag(null, name);
	}

	@Override
	public void typedAttribute(final String name, final boolean value) throws IOException {
		writeValue(name, value);
	}

	@Override
	public void typedAttribute(final String name, final Integer value) throws IOException {
		writeValue(name, value);
	}

	@Override
	public void typedAttribute(final String name, final Double value) throws IOException {
		writeValue(name, value);
	}

	@Override
	public void typedAttribute(final String name, final long value) throws IOException {
		writeValue(name, value);
	}

	@Override
	public void typedAttribute(final String name, final double value) throws IOException {
		writeElement(name, XmlDateFormatter.formatDouble(value));
	}

	@Override
	public void typedAttribute(final String name, final Date date) throws IOException {
		writeValue(name, date);
	}

	@Override
	public void endDocument() throws IOException {
		flush();
	}

	@Override
	public void cdata(final String namespace, final String text) throws IOException {
		text(text);
	}

	@Override
	public void ignorableWhitespace(final String name, final String text) throws IOException {
		writeElement(name, text);
	}
}
