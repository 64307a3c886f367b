/*
 * Streams a successful HTTP response body into a ContextFileStore, optionally gzip-compressed and
 * encrypted, and reports the outcome as a CachedResponse carrying the parsed Last-Modified date. A
 * 304 response leaves the file as it is and returns a not-modified result, while any other
 * unsuccessful status raises an IOException. parseStream is the StreamParser entry point and just
 * delegates to writeCache.
 */
package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.EncryptingOutputStream;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.StreamParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.DateUtils;

public class FileCacheResponseHandler implements StreamParser {
	
	private final ContextFileStore cache;
	private final boolean compress;
	/**
	 * Null when no encryption is wanted; the constructor maps any key that StringUtils.isEmpty
	 * accepts to null.
	 */
	private final String encryptionKey;
	
	
	public FileCacheResponseHandler(ContextFileStore cache) {
		this(cache, false);
	}
	
	public FileCacheResponseHandler(ContextFileStore cache, boolean compress) {
		this(cache, compress, null);
	}

	public FileCacheResponseHandler(ContextFileStore cache, boolean compress, String encryptionKey) {
		super();
		if (cache == null) {
			throw new IllegalArgumentException("privateFile may not be null");
		}
		this.cache = cache;
		this.compress = compress;
		this.encryptionKey = StringUtils.isEmpty((CharSequence) encryptionKey) ? null : encryptionKey;
	}

	/**
	 * Returns null when the header is absent, has no value, or cannot be parsed, so the date is
	 * optional for every caller.
	 */
	private static Date parseLastModified(ResponseInfo responseInfo) {
		Date lastModifiedDate = null;
		try {
			Header lastModified = responseInfo.getHeader("Last-Modified");
			if (lastModified != null) {
				String value = lastModified.getValue();
				if (value != null) {
					lastModifiedDate = DateUtils.parseDate(value);
				}
			}
		} catch (Exception e) {
			// an unparsable date is treated as missing
		}
		return lastModifiedDate;
	}
	
	@SneakyThrows
	public CachedResponse writeCache(ResultFuture<?> request, ResponseInfo responseInfo, InputStream input) {
    	if (responseInfo.isSuccess()) {
	    	if (input == null) {
	    		throw new IOException("input stream expected");
	    	}
	    	
	    	// write cache
	    	// - - - - - -
			OutputStream out = cache.openOutput();
			try {
				// Wrapping order matters: the encrypting stream wraps the gzip stream, so bytes
				// are encrypted first and the encrypted bytes are then compressed before reaching
				// the file; reading back means decompressing, then decrypting.
				if (compress) out = new GZIPOutputStream(out);
				if (encryptionKey != null) {
					try {
						out = new EncryptingOutputStream(out, encryptionKey);
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
				DataStreams.copyStream(input, out, 1024);
				// Setting out to null after a successful close keeps the finally block from
				// closing again; on any earlier exception out is still set and is flushed and
				// closed there.
				out.close();
				out = null;
			} finally {
				// close output file on failure
				if (out != null) DataStreams.flushAndClose(out);
			}

			// A 200 response ends here only after the file has been fully written.
			return new CachedResponse(HttpStatus.SC_OK, cache, parseLastModified(responseInfo));
			
    	} else if (responseInfo.isNotModified()) {
    		// cache not modified
    		// - - - - - - - - -
    		return new CachedResponse(HttpStatus.SC_NOT_MODIFIED, cache, parseLastModified(responseInfo));
    		
    	} else {
    		// no cache info available
    		// - - - - - - - - - - - -
    		throw new IOException("unable to handle HTTP status code: " + responseInfo.getStatusCode());
    	}
	}

	@Override
	public Object parseStream(ResultFuture request, ResponseInfo responseInfo, InputStream stream) {
		// Raw StreamParser types; the returned Object is a CachedResponse, or an exception is
		// thrown.
		return writeCache(request, responseInfo, stream);
	}
}
