package com.welderel.utils;

/**
 * Status 500, Internal Server Error. HttpError.create returns this for 500.
 */
public class HttpError$E500 extends HttpError
{
	public HttpError$E500()
	{
		this.code = 500;
	}
}
