/*
 * Wraps another ContentWriter so its output is gzip-compressed into memory and then copied to the
 * target stream, reporting a gzip content encoding; with a null inner writer it writes nothing and
 * reports no encoding or type.
 */
package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.http2.ContentWriter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

public class GzipBodyWriter implements ContentWriter {

	final ContentWriter writer;
	final String encoding;
	/**
	 * A null contentEncoding defaults to "gzip"; RequestFactory passes "gzip" or
	 * "application/x-gzip".
	 */
	public GzipBodyWriter(ContentWriter writer, String contentEncoding) {
		this.writer = writer;
		this.encoding = (contentEncoding == null) ? "gzip" : contentEncoding;
	}

	@Override
	public String getContentEncoding() {
		return (writer == null) ? null : encoding;
	}

	@Override
	@SneakyThrows
	public void writeTo(OutputStream outputStream) {
		if (writer != null) {
			// use in-memory transport
			// - - - - - - - - - - - -
			GZIPOutputStream out = null;
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream(2048);

				// zip as specified by RFC 1952
				// - - - - - - - - - - - - - - -
				out = new GZIPOutputStream(body);
				
				// gzip body
				// - - - - - -
				writer.writeTo(out);
				// Closing the gzip stream writes its trailer into the buffer, so the body is
				// complete before anything reaches outputStream; if compression fails, nothing is
				// written there.
				out.close();
				out = null;
				
				// write output to stream
				// - - - - - - - - - - - -
				body.writeTo(outputStream);
			} finally {
				// Runs only when an exception left the gzip stream open.
				if (out != null) DataStreams.flushAndClose(out);
			}
		}
	}

	@Override
	public String getContentType() {
		return (writer == null) ? null : writer.getContentType();
	}
}
