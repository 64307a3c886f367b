package com.welderel.utils;

/**
 * Status 403, Forbidden. HttpError.create returns this for 403.
 */
public class HttpError$E403 extends HttpError
{
	public HttpError$E403()
	{
		this.code = 403;
	}
}
