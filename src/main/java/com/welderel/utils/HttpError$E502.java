package com.welderel.utils;

/**
 * Status 502, Bad Gateway. HttpError.create returns this for 502.
 */
public class HttpError$E502 extends HttpError
{
	public HttpError$E502()
	{
		this.code = 502;
	}
}
