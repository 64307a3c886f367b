/*
 * Adapts an Apache HttpRequestBase to RequestPropertySet, so every header read or write goes
 * straight to the wrapped request.
 */
package com.welderel.utils.download;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpRequestBaseWrapper implements RequestPropertySet {

	private final HttpRequestBase	request;
	
	public HttpRequestBaseWrapper(HttpRequestBase request) {
		// Rejecting null here lets every delegating method use request without a check.
		if ( request == null ) {
			throw new IllegalArgumentException("null request not allowed");
		}
		
		this.request = request;
	}

	@Override
	public Header getFirstHeader(String header) {
		return ( request.getFirstHeader(header) );
	}

	@Override
	public Header[] getHeaders(String header) {
		return ( request.getHeaders(header) );
	}

	@Override
	public void addHeader(String header, String value) throws IOException {
		// Adds another header even if one with this name exists; setHeader instead overwrites an
		// existing header of that name.
		request.addHeader(header, value);
	}

	@Override
	public void setHeader(String header, String value) throws IOException {
		request.setHeader(header, value);
	}

	@Override
	public void addHeader(Header header) throws IOException {
		request.addHeader(header);
	}

	@Override
	public void setHeader(Header header) throws IOException {
		request.setHeader(header);
	}

	@Override
	public boolean containsHeader(String name) throws IOException {
		return ( request.containsHeader(name) );
	}
}
