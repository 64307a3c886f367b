/*
 * Turns an HTTP response into an instance of the configured class. It checks the status, can
 * accept error responses by content type, buffers the whole body in memory, decodes it as UTF-8
 * and parses it with Gson. Every failure is thrown undeclared through sneakyThrow, and failures
 * other than IOException during reading and parsing are wrapped in an IOException.
 */
package com.welderel.utils.http.json;

import com.google.gson.Gson;
import com.welderel.utils.DataStreams;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.StreamParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonResponseHandler <R> implements StreamParser<R> {
	
	/**
	 * By default error responses are rejected; once they are allowed, a differing content type
	 * still rejects them.
	 */
	private boolean checkContentTypeOnError = false;
	private boolean requireContentType = true;
	
	private final Gson gson;
	private Class<R> responseClass;
	private String expectedContentType = "application/json";
	
	public JsonResponseHandler(Gson gson, Class<R> responseClass) {
		
		if (gson == null) throw new IllegalArgumentException("Null parser");
		if (responseClass == null) throw new IllegalArgumentException("Null resposneClass");
		
		this.gson = gson;
		this.responseClass = responseClass;
	}

	/**
	 * checkOnError lets non-success responses be parsed, and required then makes a known but
	 * different content type reject them.
	 */
	public final void setContentTypeChecks(boolean checkOnError, boolean required) {
		this.checkContentTypeOnError = checkOnError;
		this.requireContentType = required;
	}

	@Override
	public R parseStream(ResultFuture<?> future, ResponseInfo responseInfo, InputStream in) {
		
		try {
			boolean statusIsGood = responseInfo.isSuccess();
			if (!statusIsGood && checkContentTypeOnError) {
				// an error response is accepted unless its content type is known to differ
				statusIsGood = true;
				if (this.requireContentType) {
					String responseType = RequestHeaders.parseHeaderName(responseInfo.getContentType());
					String expectedType = this.expectedContentType;
					// If either type is unknown, the error response is still accepted.
					if (responseType != null && expectedType != null) {
						statusIsGood = responseType.equals(expectedType);
					}
				}
			}
			
			if (! statusIsGood) {
				throw new IOException("unable to handle HTTP status code: " + responseInfo.getStatusCode());
			}
			
			if (in == null) {
				throw new IOException("input stream expected");
			}
			
			try {
				
				long responseSize = responseInfo.getContentLength();
				// An unknown length such as -1 stays negative after the cast and passes the 2 MiB
				// limit below.
				int responseSizeInt = (int) responseSize;
				
				if (responseSize > 1024 * 1024 * 2) throw new IOException("invalid resource size: " + responseSize);
				
				// Unknown or large sizes start at 512 bytes and let the stream grow, while known
				// sizes up to 256 KiB are preallocated exactly. Example: a length of 1000 gives
				// capacity 1000 and copy buffer 512, a length of 100 gives 100 and 100, and -1
				// gives 512 and 512.
				int arrayCapacity =
					responseSizeInt <= 0 || responseSizeInt > 1024 * 256 ?
					512 : responseSizeInt;
					
				int copyBufferSize =
					responseSizeInt <= 0 || responseSizeInt >= 512 ?
					512 : responseSizeInt;
					
				ByteArrayOutputStream out = new ByteArrayOutputStream(arrayCapacity);
				DataStreams.copyStream(in, out, copyBufferSize);
					
				byte[] content = out.toByteArray();
					
				DataStreams.flushAndClose(out);
					
				// The body is always decoded as UTF-8, whatever charset the response declares.
				String contentString = new String(content, "UTF-8");
				// cast also checks Gson's result against responseClass; a null result passes
				// through as null.
				return responseClass.cast(gson.fromJson(contentString, responseClass));
				
			}
			catch (IOException ex) {
				// IOExceptions keep their message; any other failure, such as a Gson syntax error,
				// becomes an IOException carrying its message.
				throw ex;
			}
			catch (Exception ex) {
				throw new IOException("Failed to parse JSON response: " + ex.getMessage());
			}
		}
		catch (Throwable t) {
			// Rethrows without wrapping, so callers see the original exception even though the
			// method declares none.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
