/*
 * Low-level streaming XML contract. A document is opened with an encoding and an optional
 * standalone flag. Namespaces are declared, then tags, attributes and text are written by
 * namespace and name, and the output is flushed.
 */
package com.welderel.utils.xml;

import java.io.IOException;

public interface XmlWriter {
	void startDocument(final String encoding, final Boolean standalone) throws IOException;

	void declareNamespace(final String prefix, final String namespace) throws IOException;

	void startTag(final String namespace, final String name) throws IOException;

	void attribute(final String namespace, final String name, final String value) throws IOException;

	void text(final String text) throws IOException;

	void endTag(final String namespace, final String name) throws IOException;

	void flush() throws IOException;
}
