package com.welderel.utils;

/**
 * Status 505, HTTP Version Not Supported. HttpError.create returns this for 505.
 */
public class HttpError$E505 extends HttpError
{
	public HttpError$E505()
	{
		this.code = 505;
	}
}
