/*
 * Describes an outgoing body by its content type and encoding, and writes it to a stream.
 */
package com.welderel.utils.http2;

import java.io.OutputStream;

public interface ContentWriter
{
	String getContentType();

	void writeTo(final OutputStream out);

	String getContentEncoding();
}
