/*
 * Adds short forms of the primitives that take no namespace URI, plus overloads that write a whole
 * element or attribute from a typed value. XmlWriterUtilsImpl implements each short form by
 * passing a null URI and turns each value into text through MmXmlUtils.
 */
package com.welderel.utils.xml;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public interface MmXmlWriterUtils extends MmXmlWriter {
	
	/**
	 * XmlWriterUtilsImpl declares the output's charset and standalone here.
	 */
	public void		startDocument		()																						throws IOException;
	public void		startElement		(String localName)																		throws IOException;
	public void		writeAttribute		(String localName, String value)														throws IOException;
	public void		endElement			(String localName)																		throws IOException;


	/**
	 * Writes the start tag, the text and the end tag in one call, so the element is opened and
	 * closed together.
	 */
	public void		writeElement		(String localName, String		value)		throws IOException;
	public void		writeElement		(String uri, String localName, String		value)		throws IOException;
	public void		writeElement		(String localName, boolean		value)		throws IOException;
	/**
	 * Boxed overloads write an empty string for a null value, which still produces the element;
	 * primitive overloads always have a value to write.
	 */
	public void		writeElement		(String localName, Boolean		value)		throws IOException;
	public void		writeElement		(String localName, Integer		value)		throws IOException;
	public void		writeElement		(String localName, long			value)		throws IOException;
	public void		writeElement		(String localName, Long			value)		throws IOException;
	public void		writeElement		(String localName, double		value)		throws IOException;
	public void		writeElement		(String localName, Double		value)		throws IOException;
	/**
	 * A Date is converted through a GMT calendar, so it gets the .000Z suffix. A Calendar keeps
	 * its own zone and gets the suffix only when that zone has no raw offset and no DST savings.
	 */
	public void		writeElement		(String localName, Date			value)		throws IOException;
	public void		writeElement		(String localName, Calendar		value)		throws IOException;
	
	/**
	 * Attributes use the same text conversion as elements, so a null boxed value gives an
	 * attribute with empty text, not a missing attribute.
	 */
	public void		writeAttribute		(String name, boolean		value)	throws IOException;
	public void		writeAttribute		(String name, Boolean		value)	throws IOException;
	public void		writeAttribute		(String name, int			value)	throws IOException;
	public void		writeAttribute		(String name, Integer		value)	throws IOException;
	public void		writeAttribute		(String name, long			value)	throws IOException;
	public void		writeAttribute		(String name, Long			value)	throws IOException;
	public void		writeAttribute		(String name, double		value)	throws IOException;
	public void		writeAttribute		(String name, Double		value)	throws IOException;
	public void		writeAttribute		(String name, Date			value)	throws IOException;
	public void		writeAttribute		(String name, Calendar		value)	throws IOException;

}
