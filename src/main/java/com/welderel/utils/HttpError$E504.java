package com.welderel.utils;

/**
 * Status 504, Gateway Timeout. HttpError.create returns this for 504.
 */
public class HttpError$E504 extends HttpError
{
	public HttpError$E504()
	{
		this.code = 504;
	}
}
