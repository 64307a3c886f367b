/*
 * Adapts an HttpRequestBase to HeaderTarget by passing every header call straight to it.
 */
package com.welderel.utils.http2;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpRequestWrapper implements HeaderTarget
{
	private final HttpRequestBase request;

	public HttpRequestWrapper(final HttpRequestBase aRequest)
	{
		// Rejecting null here means no delegating method needs its own null check.
		if (aRequest == null)
		{
			throw new IllegalArgumentException("null request not allowed");
		}

		this.request = aRequest;
	}

	@Override
	public void setHeader(String name, String value)
	{
		request.setHeader(name, value);
	}

	@Override
	public void setHeader(Header header)
	{
		request.setHeader(header);
	}

	@Override
	public boolean containsHeader(String name)
	{
		return request.containsHeader(name);
	}

	@Override
	public void addHeader(String name, String value)
	{
		request.addHeader(name, value);
	}

	@Override
	public void addHeader(Header header)
	{
		request.addHeader(header);
	}
}
