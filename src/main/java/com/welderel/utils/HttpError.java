/*
 * Unchecked exception that carries an HTTP status code. create turns a status into the nested
 * subclass for each code it knows, so callers can catch one status by type. Any other value falls
 * back to a plain HttpError that holds the code. getErrorCode reads the code back.
 */
package com.welderel.utils;

public class HttpError extends RuntimeException
{
	/**
	 * Stays 0 when built by a constructor that takes no code, such as the message or cause
	 * constructors.
	 */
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
	 * Example: 404 gives an E404 whose getErrorCode is 404, while 418 gives a base HttpError with
	 * code 418; no result carries a message or cause.
	 */
	static HttpError create(final int errorCode)
	{
		HttpError error = null;
		switch(errorCode)
		{
			case 304:
				error = new E304();
				break;
			case 400:
				error = new E400();
				break;
			case 401:
				error = new E401();
				break;
			case 402:
				error = new E402();
				break;
			case 403:
				error = new E403();
				break;
			case 404:
				error = new E404();
				break;
			case 405:
				error = new E405();
				break;
			case 500:
				error = new E500();
				break;
			case 501:
				error = new E501();
				break;
			case 502:
				error = new E502();
				break;
			case 503:
				error = new E503();
				break;
			case 504:
				error = new E504();
				break;
			case 505:
				error = new E505();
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

	/**
	 * Each subclass sets its code after the implicit no-argument super constructor, so it has
	 * neither message nor cause.
	 */
	public static class E304 extends HttpError
	{
		public E304()
		{
			this.code = 304;
		}
	}

	public static class E400 extends HttpError
	{
		public E400()
		{
			this.code = 400;
		}
	}

	public static class E401 extends HttpError
	{
		public E401()
		{
			this.code = 401;
		}
	}

	public static class E402 extends HttpError
	{
		public E402()
		{
			this.code = 402;
		}
	}

	public static class E403 extends HttpError
	{
		public E403()
		{
			this.code = 403;
		}
	}

	public static class E404 extends HttpError
	{
		public E404()
		{
			this.code = 404;
		}
	}

	public static class E405 extends HttpError
	{
		public E405()
		{
			this.code = 405;
		}
	}

	public static class E500 extends HttpError
	{
		public E500()
		{
			this.code = 500;
		}
	}

	public static class E501 extends HttpError
	{
		public E501()
		{
			this.code = 501;
		}
	}

	public static class E502 extends HttpError
	{
		public E502()
		{
			this.code = 502;
		}
	}

	public static class E503 extends HttpError
	{
		public E503()
		{
			this.code = 503;
		}

	}

	public static class E504 extends HttpError
	{
		public E504()
		{
			this.code = 504;
		}
	}

	public static class E505 extends HttpError
	{
		public E505()
		{
			this.code = 505;
		}
	}
}
