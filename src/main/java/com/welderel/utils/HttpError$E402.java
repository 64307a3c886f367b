package com.welderel.utils;

/**
 * Status 402, Payment Required. HttpError.create returns this for 402.
 */
public class HttpError$E402 extends HttpError
{
	public HttpError$E402()
	{
		this.code = 402;
	}
}
