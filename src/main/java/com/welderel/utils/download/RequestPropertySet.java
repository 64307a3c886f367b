/*
 * Header access for an outgoing request: read headers by name, or add, replace or test them;
 * writes may fail with IOException.
 */
package com.welderel.utils.download;

import java.io.IOException;

import org.apache.http.Header;

public interface RequestPropertySet {

	Header	getFirstHeader(String header);
	
	Header[]	getHeaders(String header);
	
	void		addHeader(String header,String value) throws IOException;
	
	void		setHeader(String header,String value) throws IOException;
	
	void		addHeader(Header header) throws IOException;
	
	void		setHeader(Header header) throws IOException;
	
	boolean		containsHeader(String header) throws IOException;
}
