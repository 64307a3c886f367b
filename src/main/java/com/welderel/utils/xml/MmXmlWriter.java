/*
 * Declares the namespace-aware writing primitives, each of which may fail with IOException.
 * XmlSerializerXmlWriterImpl forwards each one to the XmlSerializer call with the same role, so
 * that serializer's ordering rules apply: attributes follow their start tag, and end tags match
 * their starts.
 */
package com.welderel.utils.xml;

import java.io.IOException;

/**
 * Interface for XmlWriting with namespace support
 * 
 *
 */
public interface MmXmlWriter {
	
	
	public void		startDocument		(String encoding, Boolean standalone)													throws IOException;
	public void		startPrefixMapping	(String prefix, String uri)																throws IOException;
	public void		endDocument			()																						throws IOException;
	
	
	public void		startElement		(String uri, String localName)															throws IOException;
	public void		writeAttribute		(String uri, String localName, String value)											throws IOException;
	
	public void		writeText			(String text)																			throws IOException;
	public void		endElement			(String uri, String localName)															throws IOException;
	

}
