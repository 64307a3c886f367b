/*
 * Read-only view of a response: status, content metadata and headers, plus an assigned status for
 * OK and not-modified checks, and request and response timestamps.
 */
package com.welderel.utils.download;

import java.io.IOException;

import org.apache.http.Header;

public interface ResponsePropertySet {

	int		getStatusCode() throws IOException;
	
	long	getContentLength() throws IOException;
	
	String	getContentEncoding() throws IOException;
	
	String	getContentType() throws IOException;
	
	Header	getFirstHeader(String header) throws IOException;
	
	Header[]	getHeaders(String header) throws IOException;

	Header[]	getAllHeaders() throws IOException;

	boolean		isHttpOK();

	boolean		isNotModified();

	int		getAssignedStatusCode();
	
	long	getRequestElapsedRealtimeTimestamp();
	
	long	getResponseElapsedRealtimeTimestamp();
	
}
