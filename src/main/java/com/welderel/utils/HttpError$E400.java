package com.welderel.utils;

/**
 * Status 400, Bad Request. HttpError.create returns this for 400.
 */
public class HttpError$E400 extends HttpError
{
	public HttpError$E400()
	{
		this.code = 400;
	}
}
