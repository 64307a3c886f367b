package com.welderel.utils;

/**
 * Status 405, Method Not Allowed. HttpError.create returns this for 405.
 */
public class HttpError$E405 extends HttpError
{
	public HttpError$E405()
	{
		this.code = 405;
	}
}
