package com.welderel.utils;

/**
 * Status 401, Unauthorized. HttpError.create returns this for 401.
 */
public class HttpError$E401 extends HttpError
{
	public HttpError$E401()
	{
		this.code = 401;
	}
}
