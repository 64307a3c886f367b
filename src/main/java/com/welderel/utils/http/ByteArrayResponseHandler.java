/*
 * Reads a whole response body into a byte array, rejecting unsuccessful statuses unless told to
 * keep them, and serves as a StreamParser that returns those bytes.
 */
package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.StreamParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayResponseHandler implements StreamParser<byte[]> {

	/**
	 * When true, error responses are still read and their body is returned instead of raising an
	 * IOException.
	 */
	final boolean allowErrorStatus;
	public ByteArrayResponseHandler(boolean allowErrorStatus) {
		this.allowErrorStatus = allowErrorStatus;
	}
	
	public byte[] readBytes(ResultFuture<?> request, ResponseInfo responseInfo, InputStream input) throws IOException {
		// HTTP result code
    	if (!allowErrorStatus && !responseInfo.isSuccess()) {
    		// The status is checked before the stream, so a failing status is reported even when
    		// the stream is also null.
    		throw new IOException("unable to handle HTTP status code: " + responseInfo.getStatusCode());
    	}
    	
    	// input stream
    	if (input == null) {
    		throw new IOException("input stream expected");
    	}
		
		// load bytes
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until the stream ends; an empty body yields a zero-length
		// array, not null.
		DataStreams.copyStream(input, out, 1024);
		return out.toByteArray();
	}

	@Override
	public byte[] parseStream(ResultFuture<?> request, ResponseInfo responseInfo, InputStream input) throws IOException {
		return readBytes(request, responseInfo, input);
	}
}
