package com.welderel.utils;

/**
 * Status 501, Not Implemented. HttpError.create returns this for 501.
 */
public class HttpError$E501 extends HttpError
{
	public HttpError$E501()
	{
		this.code = 501;
	}
}
