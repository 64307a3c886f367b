package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlResponseHandler<R> implements ResponseParser<R> {

	private final static String TAG = XmlResponseHandler.class.getName();

	/**
	 * Null safe for a null result.
	 * If no response parser was provided, this will return null.
	 */
	@Override
	@SneakyThrows
	public R parse(ResultFuture<?> request, ResponseInfo contentSource, ContentSource resultWriter) {
		R cachedResponse = null;
		// Without a parser the response stream is never opened and null is returned.
		if (hasParser()) {
			// get input stream
			InputStream response = null;
			try {
				response = resultWriter.getContent();
				// A parser is present but there is no body to read, so this is treated as an I/O
				// failure.
				if (response == null) {
					throw new IOException("input stream expected");
				}
					
				try {
					// create pull parser
					XmlPullParser parser = newParser();
					
					// debug?
					// - - - -
					if (DebugLog.isDebugEnabled()) {
						// debug response
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// Debug mode reads the whole response into memory, logs it on one line
						// with CR and LF removed, and then parses the in-memory copy.
						DataStreams.copyStream(response, out, 1024);
						byte[] respBody = out.toByteArray();
						
						// debug body
						DebugLog.logDebug(TAG, new String(respBody, "UTF-8").replaceAll("[\\r\\n]", ""));
						
						// parse from memory
						parser.setInput(new ByteArrayInputStream(respBody), null);
					} else {
						// A null encoding lets the pull parser detect the charset from the XML
						// itself.
						parser.setInput(response, null);
					}
					
					// delegate
					cachedResponse = parseBody(request, parser);
					
				} catch (XmlPullParserException e) {
					// Parse errors become IOException, and the cause is kept, so callers only need
					// to handle I/O failures.
					IOException ioException = new IOException("XmlPullParserException while parsing: " + e.getMessage());
					ioException.initCause(e);
					throw ioException;
				}
					
			} finally {
				// close stream
				if (response != null) response.close();
			}
		}
		
		// This is null when there is no parser or when parseBody returned null.
		return cachedResponse;
	}

	/**
	 * Parses an XML entity.
	 */
	protected abstract R parseBody(ResultFuture<?> request, XmlPullParser parser) throws IOException, XmlPullParserException;
	
	
	/**
	 * If this parser does not have a parser, this result handler will ignore
	 * any response body.
	 */
	protected abstract boolean hasParser();
	
	/**
	 * Creates XML pull parser. 
	 */
	private final XmlPullParser newParser() throws XmlPullParserException {
		// A fresh factory is used for each response. The parser is namespace-aware and does not
		// validate.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		return factory.newPullParser();
	}
}
