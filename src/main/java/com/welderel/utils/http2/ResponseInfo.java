package com.welderel.utils.http2;

import org.apache.http.Header;

/**
 * Read-only response metadata handed to parsers alongside the body source.
 */
public interface ResponseInfo
{
	int getStatusCode();

	Header getHeader(final String name);

	long getContentLength();

	String getContentType();

	boolean isSuccess();

	boolean isNotModified();

	long getLastModified();

	long getExpires();

	Long getDate();

	/**
	 * @return the elapsed-realtime moments the request was sent and its status line arrived
	 */
	long getStartTime();

	long getEndTime();

	/**
	 * @return the Cache-Control max-age in milliseconds, or null when the response has none
	 */
	Long getMaxAge();
}
