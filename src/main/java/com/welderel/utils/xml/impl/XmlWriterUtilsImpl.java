/*
 * Builds every convenience method from the seven abstract MmXmlWriter primitives, which subclasses
 * must implement. Short forms pass a null URI, meaning no namespace. Typed element writers always
 * emit the start tag, then the converted text, then the end tag. Typed attribute writers convert
 * the value with MmXmlUtils and reach the three-argument writeAttribute through the string short
 * form, so they belong right after a start tag.
 */
package com.welderel.utils.xml.impl;

import com.welderel.utils.xml.MmXmlWriterEx;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the convenience writer methods on top of the
 * namespace aware primitives left to subclasses.
 *
 */
public abstract class XmlWriterUtilsImpl implements MmXmlWriterEx {
	
	protected XmlWriterUtilsImpl() {
	}
	
	@Override
	public void		startDocument		() throws IOException {
		// No encoding is passed, so the declaration names the charset the output was created with.
		startDocument(null, true);
	}
	
	
	@Override
	public void		startElement		(String localName) throws IOException {
		startElement(null, localName);
	}
	
	@Override
	public void		writeAttribute		(String localName, String value) throws IOException{
		writeAttribute(null, localName, value);
	}
	
	
	@Override
	public void		endElement			(String localName) throws IOException {
		endElement(null, localName);
	}
	
	
	
	/**
	 * The value reaches writeText unchanged, so null handling is left to the subclass;
	 * XmlSerializerXmlWriterImpl writes null as empty text.
	 */
	@Override
	public void		writeElement		(String localName, String		value)		throws IOException {
		
		startElement(localName);
		writeText(value);
		endElement(localName);
	}
	
	@Override
	public void		writeElement		(String uri, String localName, String		value)		throws IOException {
		
		startElement(uri, localName);
		writeText(value);
		endElement(uri, localName);
	}
	
	
	@Override
	public void		writeElement		(String localName, boolean		value)		throws IOException {
		
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	
	/**
	 * A null Boolean writes an empty element rather than omitting it, because toXML returns an
	 * empty string for null.
	 */
	@Override
	public void		writeElement		(String localName, Boolean		value)	throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	
	/**
	 * MmXmlWriterUtils declares no int element overload, so this method is reachable only through
	 * the class type. Through the interface, an int argument widens to the long overload, which
	 * writes the same decimal text.
	 */
	public void		writeElement		(String localName, int			value) throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	@Override
	public void		writeElement		(String localName, Integer		value) throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	
	@Override
	public void		writeElement		(String localName, long			value)	throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	
	@Override
	public void		writeElement		(String localName, Long			value) throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	
	/**
	 * Writes the Double.toString text; for example, 1.5 gives 1.5 and 1e7 gives 1.0E7.
	 */
	@Override
	public void		writeElement		(String localName, double		value) throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	@Override
	public void		writeElement		(String localName, Double		value) throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXML(value));
		endElement(localName);
	}
	
	
	/**
	 * The Date is set into a GMT calendar first, so the text always ends in .000Z. For example, 3
	 * March 2011 09:05:07 GMT gives 2011-03-03T09:05:07.000Z, where Calendar's month 2 becomes 3
	 * and is padded to 03.
	 */
	@Override
	public void		writeElement		(String localName, Date			value) throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXMLDate(value));
		endElement(localName);
	}
	
	
	/**
	 * Uses the Calendar's own fields and zone. A zone with non-zero offset or DST savings gives
	 * text ending at the seconds with no zone marker.
	 */
	@Override
	public void		writeElement		(String localName, Calendar		value)	throws IOException {
		startElement(localName);
		writeText(MmXmlUtils.toXMLDate(value));
		endElement(localName);
	}
	
	
	
	
	
	/**
	 * Overload resolution sends the converted String to writeAttribute(String, String), which adds
	 * the null URI.
	 */
	@Override
	public void		writeAttribute		(String name, boolean		value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	@Override
	public void		writeAttribute		(String name, Boolean		value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	
	
	@Override
	public void		writeAttribute		(String name, int			value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	@Override
	public void		writeAttribute		(String name, Integer		value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	
	
	@Override
	public void		writeAttribute		(String name, long			value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	@Override
	public void		writeAttribute		(String name, Long			value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	
	
	@Override
	public void		writeAttribute		(String name, double		value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	@Override
	public void		writeAttribute		(String name, Double		value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXML(value));
	}
	
	
	@Override
	public void		writeAttribute		(String name, Date			value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXMLDate(value));
	}
	@Override
	public void		writeAttribute		(String name, Calendar		value)	throws IOException{
		writeAttribute(name, MmXmlUtils.toXMLDate(value));
	}
	
	
	
}
