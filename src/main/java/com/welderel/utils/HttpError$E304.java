package com.welderel.utils;

/**
 * Status 304, Not Modified. HttpError.create returns this for 304.
 */
public class HttpError$E304 extends HttpError
{
	public HttpError$E304()
	{
		this.code = 304;
	}
}
