/*
 * Serializes an XmlWritable as UTF-8 XML into the request body; with debug logging on, it renders
 * the XML into memory first so it can be logged and then written. A null XmlWritable writes
 * nothing and reports no content type.
 */
package com.welderel.utils.http;

import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ContentWriter;
import com.welderel.utils.xml.XmlWritable;
import com.welderel.utils.xml.serializer.XmlSerializer;
import com.welderel.utils.xml.serializer.XmlStreamWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class XmlRequestWriter implements ContentWriter {
	
	private static final String TAG = XmlRequestWriter.class.getName();
	
	final XmlWritable serializer;
	final String contentType;
	
	public XmlRequestWriter(XmlWritable serializer, String contentType) {
		this.serializer = serializer;
		this.contentType = contentType;
	}
	
	/**
	 * Hook for subclasses to supply a different XmlSerializer; called once per writeTo with the
	 * stream that should receive the XML.
	 */
	protected XmlSerializer createSerializer(OutputStream outputStream, String encoding) throws IOException {
		return new XmlStreamWriter(outputStream, encoding);
	}

	@Override
	public String getContentEncoding() {
		// No content encoding, so ProducerRequest leaves that entity header unset unless
		// GzipBodyWriter wraps this writer.
		return null;
	}

	@Override
	@SneakyThrows
	public void writeTo(OutputStream outputStream) {
		if (serializer != null) {
			// debug?
			// - - - -
			if (DebugLog.isDebugEnabled()) {
				// load body
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole document is held in memory here, unlike the non-debug path, which
				// streams it.
				serializer.writeTo(createSerializer(out, "UTF-8"));
				byte[] body = out.toByteArray();
				
				// debug body
				DebugLog.logDebug(TAG, new String(body, "UTF-8"));

				// write body
				outputStream.write(body);
			} else {
				// write body
				serializer.writeTo(createSerializer(outputStream, "UTF-8"));
			}
		}
	}

	@Override
	public String getContentType() {
		if (contentType == null) {
			// With no explicit type, a non-null XmlWritable is labelled application/octet-stream.
			return (serializer == null) ? null : "application/octet-stream"; 
		} else {
			return contentType;
		}
	}
}
