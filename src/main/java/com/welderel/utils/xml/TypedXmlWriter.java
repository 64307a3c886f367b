/*
 * Extends the plain writer with comments, processing instructions, typed attributes, document end,
 * CDATA and ignorable whitespace. Boxed and primitive overloads sit side by side, so a null
 * Integer or Double is a separate case. Overload resolution also matters for literals: a literal 5
 * is an int, which widens to long before it would be boxed, so it selects the long overload and
 * not the Integer one.
 */
package com.welderel.utils.xml;

import java.io.IOException;
import java.util.Date;

/**
 * Support of data typed operations during xml document writing
 */
public interface TypedXmlWriter extends XmlWriter {

	void comment(final String comments)
			throws IOException;
	
	void processingInstruction(final String instructions) 
			throws IOException;

	void typedAttribute(final String name, final boolean value) 
			throws IOException;

	void typedAttribute(final String name, final Integer value) 
			throws IOException;

	void typedAttribute(final String name, final Double value) 
			throws IOException;

	void typedAttribute(final String name, final long value) 
			throws IOException;

	void typedAttribute(final String name, final double value) 
			throws IOException;

	void typedAttribute(final String name, final Date date) 
			throws IOException;
	
	void endDocument()
			throws IOException;

	void cdata(final String namespace, final String text) throws IOException;
	
	void ignorableWhitespace(final String namespace, final String text)  throws IOException;

}
