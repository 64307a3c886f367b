package com.welderel.utils;

/**
 * Unchecked error carrying an HTTP status code. Constructors that take no code leave it at 0.
 */
public class HttpError extends RuntimeException
{
	protected int code;

	public HttpError()
	{
		
	}

	public HttpError(final int code)
	{
		this.code = code;
	}

	public HttpError(final String detailMessage)
	{
		super(detailMessage);
	}

	public HttpError(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public HttpError(Throwable throwable)
	{
		super(throwable);
	}
	
	/**
	 * Listed status codes get their own subclass, so callers can catch a single status by type.
	 * Any other code yields a plain HttpError with that code.
	 */
	static HttpError create(final int errorCode)
	{
		HttpError error = null;
		switch(errorCode)
		{
			case 304:
				error = new HttpError$E304();
				break;
			case 400:
				error = new HttpError$E400();
				break;
			case 401:
				error = new HttpError$E401();
				break;
			case 402:
				error = new HttpError$E402();
				break;
			case 403:
				error = new HttpError$E403();
				break;
			case 404:
				error = new HttpError$E404();
				break;
			case 405:
				error = new HttpError$E405();
				break;
			case 500:
				error = new HttpError$E500();
				break;
			case 501:
				error = new HttpError$E501();
				break;
			case 502:
				error = new HttpError$E502();
				break;
			case 503:
				error = new HttpError$E503();
				break;
			case 504:
				error = new HttpError$E504();
				break;
			case 505:
				error = new HttpError$E505();
				break;
			default:
				error = new HttpError(errorCode);
		}
		
		return error;
	}

	public int getErrorCode()
	{
		return code;
	}
}
