/*
 * Writes a JsonSerializer's output as a request body. A returned string is logged at debug level
 * and written as UTF-8 bytes. A null result is treated as the serializer having written to the
 * stream itself. Write failures, checked ones included, are rethrown undeclared.
 */
package com.welderel.utils.http.json;

import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ContentWriter;

import java.io.OutputStream;

public class JsonRequestBody implements ContentWriter {
	
	private static final String tag = JsonRequestBody.class.getName();
	
	
	private final JsonSerializer serializer;
	private final String contentType;

	public JsonRequestBody(JsonSerializer serializer, String contentType) {
		// Rejecting null here means writeTo and getContentType always have a serializer.
		if (serializer == null) throw new IllegalArgumentException();
		this.serializer = serializer;
		this.contentType = contentType;
	}
	
	@Override
	public String getContentEncoding() {
		return null;
	}

	@Override
	public void writeTo(OutputStream out) {
		
		if (serializer != null) {
			String toWrite = serializer.serialize(out);
			if (DebugLog.isDebugEnabled()) {
				if (toWrite == null) {
					DebugLog.logDebug(tag, "JSON payload: [streaming]");
				}
				else {
					DebugLog.logDebug(tag, "JSON payload: " + toWrite);
				}
			}
			// A null string adds nothing to the stream.
			if (toWrite != null) {
				try {
					out.write(toWrite.getBytes("UTF-8"));
				}catch (Throwable e) {
					throw sneakyThrow(e);
				}
			}
		}
	}

	@Override
	public String getContentType() {
		// Falls back to application/octet-stream when no content type was given.
		return this.contentType == null ? 
				(this.serializer == null ? null : "application/octet-stream") : this.contentType;
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
