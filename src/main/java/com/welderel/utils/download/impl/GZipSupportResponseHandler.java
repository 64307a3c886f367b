package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;

/**
 * Wrapping gzip-aware content response.
 */
public class GZipSupportResponseHandler<R> implements DownloadResponseHandler<R> {

	private static final String CONTENT_ENCODING = "Content-Encoding";
	private static final String CONTENT_TYPE = "Content-Type";

	private final DownloadResponseHandler<R> wrappedHandler;

	/**
	 * @param wrappedHandler a non null value
	 */
	public GZipSupportResponseHandler(DownloadResponseHandler<R> wrappedHandler) {
		if (wrappedHandler == null) {
			throw new IllegalArgumentException("wrappedHandler may not be null");
		}
		this.wrappedHandler = wrappedHandler;
	}

	@Override
	public R handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties, ResponseInputStream responseInputStream) throws IOException {
		// The stream is not wrapped when the inner handler is itself gzip-aware, so nested
		// handlers decompress only once.
		if (isGZipContent(responseProperties) && !(wrappedHandler instanceof GZipSupportResponseHandler)) {
			responseInputStream = new GZipResponseInputStream(responseInputStream);
		}

		return wrappedHandler.handleResponse(task, responseProperties, responseInputStream);
	}

	/**
	 * Public so other code can test a response for compression without wrapping its stream.
	 */
	public static boolean isGZipContent(ResponsePropertySet responseProperties) throws IOException {
		boolean isGZip = false;

		// first, inspect CONTENT_ENCODING header as this is the preferred way to detect compression
		Header contentEncoding = responseProperties.getFirstHeader(CONTENT_ENCODING);
		// Exact, case-sensitive match: a Content-Encoding such as "GZIP" or "x-gzip" falls through
		// to the Content-Type test.
		if (contentEncoding != null && contentEncoding.getValue().equals("gzip")) {
			isGZip = true;

		} else {
			// if CONTENT_ENCODING header does not indicate gzip isGZip, look for "gzip" appearing with content-type
			Header contentType = responseProperties.getFirstHeader(CONTENT_TYPE);
			// Substring match, so a type such as application/x-gzip counts as compressed.
			if (contentType != null && contentType.getValue().contains("gzip")) {
				isGZip = true;
			}
		}

		return isGZip;
	}

	/**
	 * <code>GZipResponseInputStream</code> is a transparent proxy input stream that provides gzip-aware input stream.
	 */
	private static final class GZipResponseInputStream implements ResponseInputStream {

		private final ResponseInputStream wrappedStream;
		private InputStream inputStream;

		public GZipResponseInputStream(ResponseInputStream wrappedStream) {
			this.wrappedStream = wrappedStream;
			this.inputStream = null;
		}

		/**
		 * Uses lazy initialization in order to access wrapped response input stream only if actually needed
		 */
		@Override
		public InputStream getInputStream() throws IOException {
			// GZIPInputStream reads the gzip header as soon as it is constructed, so wrapping is
			// deferred until a caller actually asks for the stream.
			InputStream inputStream = this.inputStream;
			if (inputStream == null) {
				if (wrappedStream == null) {
					inputStream = null;
				} else {
					inputStream = wrappedStream.getInputStream();
				}

				// A null stream is not cached, so the next call asks the wrapped stream again.
				if (inputStream != null) {
					inputStream = new GZIPInputStream(inputStream);
					// Cached so that repeated calls return the same decompressing stream instead
					// of a second wrapper.
					this.inputStream = inputStream;
				}
			}

			return inputStream;
		}
	}
}
