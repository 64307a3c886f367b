package com.welderel.utils;

/**
 * Status 503, Service Unavailable. HttpError.create returns this for 503.
 */
public class HttpError$E503 extends HttpError
{
	public HttpError$E503()
	{
		this.code = 503;
	}

}
