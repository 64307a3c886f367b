/*
 * Pairs a request body with a response parser and decides which status codes count as accepted; a
 * missing body or parser falls back to NullResponseHandler.
 */
package com.welderel.utils.http2;

import com.welderel.utils.http.NullResponseHandler;

public class RequestConfig<R>
{
	private final HttpBodyRequest body;
	private final ResponseParser<R> parser;

	private boolean acceptAnyStatus = false;
	private boolean acceptNotModified = false;

	public RequestConfig(HttpBodyRequest body, ResponseParser<R> parser)
	{
		NullResponseHandler<R> handler = null;
		if (body == null)
		{
			// When both are null, this one handler serves as body and parser; a non-null body with
			// a null parser gets a fresh handler.
			body = handler = defaultHandler(null);
		}
		this.body = body;

		if (parser == null)
		{
			parser = defaultHandler(handler);
		}
		this.parser = parser;
	}

	private static <R> NullResponseHandler<R> defaultHandler(NullResponseHandler<R> o)
	{
		return (o != null) ? o : new NullResponseHandler<R>();
	}

	public HttpBodyRequest getBody()
	{
		return body;
	}

	public void setAcceptAnyStatus(final boolean value)
	{
		this.acceptAnyStatus = value;
	}

	/**
	 * 200 is always accepted, any status is accepted when acceptAnyStatus is set, and 304 is
	 * accepted only with acceptNotModified. With both flags false, 304 returns false.
	 */
	public boolean isAccepted(final int status)
	{
		return status == 200 || acceptAnyStatus // common statuses
				|| (status == 304 && acceptNotModified); // NOT_MODIFIED special cases
	}

	public ResponseParser<R> getParser()
	{
		return parser;
	}

	public void setAcceptNotModified(final boolean value)
	{
		this.acceptNotModified = value;
	}
}
