package com.welderel.utils;

/**
 * Status 404, Not Found. HttpError.create returns this for 404.
 */
public class HttpError$E404 extends HttpError
{
	public HttpError$E404()
	{
		this.code = 404;
	}
}
