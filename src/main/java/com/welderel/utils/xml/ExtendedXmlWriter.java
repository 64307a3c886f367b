/*
 * Joins the plain and typed XML writer contracts and adds shortcuts that take no namespace
 * argument: starting a document, setting a prefix, tags by name, whole elements with text, and
 * name-value writers for boolean, long, Integer, Double and Date. Only declarations are given; how
 * names map onto namespaces is up to each implementation.
 */
package com.welderel.utils.xml;

import java.io.IOException;
import java.util.Date;

public interface ExtendedXmlWriter extends XmlWriter, TypedXmlWriter {

	void startDocument() throws IOException;

	void setPrefix(final String prefix, final String namespace) throws IOException;

	void startTag(final String name) throws IOException;

	void endTag(final String name) throws IOException;

	void writeElement(final String name, final String value) throws IOException;

	void writeField(final String name, final String value) throws IOException;

	void writeValue(final String name, final boolean value) throws IOException;

	void writeValue(final String name, final long value) throws IOException;

	void writeValue(final String name, final Integer value) throws IOException;

	void writeValue(final String name, final Double value) throws IOException;

	void writeValue(final String name, final Date value) throws IOException;
}
