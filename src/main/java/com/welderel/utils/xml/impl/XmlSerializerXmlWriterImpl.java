/*
 * Backs the writer primitives with an XmlPull XmlSerializer and inherits the convenience overloads
 * from XmlWriterUtilsImpl. Each primitive forwards to one serializer call. Any
 * IllegalArgumentException or IllegalStateException the serializer raises is rethrown as an
 * IOException that keeps the original as its cause, so callers handle a single exception type. The
 * serializer is either supplied by the caller or built for an output stream by a namespace-aware,
 * non-validating factory.
 */
package com.welderel.utils.xml.impl;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlSerializerXmlWriterImpl extends XmlWriterUtilsImpl {
	
	/**
	 * Holds all of the output state; it is never null because the constructor rejects null.
	 */
	private final XmlSerializer writer;
	
	public XmlSerializerXmlWriterImpl(OutputStream output, String charsetName) throws IOException {
		
		this(createXmlSerializer(output, charsetName));
	}
	public XmlSerializerXmlWriterImpl(XmlSerializer writer) {
		if (writer == null)
			throw new IllegalArgumentException("null writer not allowed");
		
		this.writer = writer;
	}
	
	public static XmlSerializer createXmlSerializer(OutputStream output, String charsetName) throws IOException {
		XmlSerializer serializer = createXmlSerializer();
		// A null charset falls back to UTF-8 before the stream is bound as output.
		serializer.setOutput(output, charsetName == null ? "UTF-8" : charsetName);
		return serializer;
	}
	
	/**
	 * Returns a serializer with no output set; setOutput must be called on it before anything is
	 * written.
	 */
	public static XmlSerializer createXmlSerializer() throws IOException {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setValidating(false);
			parserFactory.setNamespaceAware(true);
			XmlSerializer serializer = parserFactory.newSerializer();
			return serializer;
		}
		catch (XmlPullParserException e) {
			throw convert(e);
		}
	}
	
	/**
	 * initCause keeps the original exception reachable through getCause, and each convert overload
	 * follows this same pattern.
	 */
	private static IOException convert(XmlPullParserException ex) {
		
		IOException ioEx = new IOException("XmlPullParserException: " + ex.getMessage());
		ioEx.initCause(ex);
		return ioEx;
	}
	
	private static IOException convert(IllegalArgumentException ex) {
		IOException ioEx = new IOException("Parser Exception(IllegalArgumentException): " + ex.getMessage());
		ioEx.initCause(ex);
		return ioEx;
	}
	
	private static IOException convert(IllegalStateException ex) {
		
		IOException ioEx = new IOException("Parser Exception(IllegalStateException): " + ex.getMessage());
		ioEx.initCause(ex);
		return ioEx;
	}
	
	/**
	 * When the base class's no-argument startDocument is used, this receives a null encoding and
	 * standalone true.
	 */
	@Override
	public void startDocument(String encoding, Boolean standalone) throws IOException {
		try
		{
			writer.startDocument(encoding, standalone);	
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
	
	@Override
	public void startPrefixMapping(String prefix, String uri) throws IOException {
		try
		{
			// setPrefix binds the prefix for the next element that is started, so this call must
			// come before the matching startElement.
			writer.setPrefix(prefix, uri);
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
	
	@Override
	public void endDocument() throws IOException {
		try
		{
			writer.endDocument();
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
	
	@Override
	public void startElement(String uri, String localName) throws IOException {
		try
		{
			writer.startTag(uri, localName);
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
	
	@Override
	public void writeAttribute(String uri, String localName, String value) throws IOException {
		try
		{
			writer.attribute(uri, localName, value);
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
	
	@Override
	public void writeText(String text) throws IOException {
		
		try
		{
			// Null text is written as an empty string rather than being passed on to the
			// serializer.
			writer.text(text == null ? "" : text);
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
	
	@Override
	public void endElement(String uri, String localName) throws IOException {
		try
		{
			writer.endTag(uri, localName);
		}
		catch (IllegalArgumentException e) {
			throw convert(e);
		}
		catch (IllegalStateException e) {
			throw convert(e);
		}
	}
}
