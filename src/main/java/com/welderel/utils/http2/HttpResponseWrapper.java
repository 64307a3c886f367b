/*
 * Wraps an HttpResponse as both a ContentSource and a ResponseInfo. The status code, max-age,
 * date, content type and length are read from the response on demand. Status, last-modified,
 * expires and timing are stored only when the caller passes them to their setters. close consumes
 * and drops the entity, after which getContent returns null and getContentLength returns 0.
 */
package com.welderel.utils.http2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.impl.cookie.DateUtils;

public class HttpResponseWrapper implements ContentSource, ResponseInfo
{
	private final HttpResponse response;

	private HttpEntity entity;

	private int status;
	private long lastModified;
	private long expires;
	private long startTime;
	private long endTime;

	public HttpResponseWrapper(final HttpResponse aResponse)
	{
		if (aResponse == null)
		{
			throw new IllegalArgumentException("null response not allowed");
		}
		this.response = aResponse;
		this.entity = aResponse.getEntity();

		// -1 marks status, lastModified and expires as not set; the start and end times stay 0
		// until set.
		status = -1;
		lastModified = -1;
		expires = -1;
	}

	/**
	 * Reads the live status line, unlike getStatus, which returns only the value given to
	 * setStatus.
	 */
	@Override
	public int getStatusCode()
	{
		try
		{
			final StatusLine line = response.getStatusLine();
			if (line == null)
			{
				// This IOException, like anything getStatusLine throws, leaves through rethrow
				// unchanged and undeclared.
				throw new IOException("Illegal state: status line does not exists");
			}
			return line.getStatusCode();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	@Override
	public Header getHeader(final String name)
	{
		return response.getFirstHeader(name);
	}

	public void setStatus(final int aStatus)
	{
		status = aStatus;
	}

	/**
	 * elapsed-realtime moments the request was sent and its status line arrived.
	 */
	public void setStartTime(final long startTime)
	{
		this.startTime = startTime;
	}

	public void setEndTime(final long endTime)
	{
		this.endTime = endTime;
	}

	@Override
	public long getStartTime()
	{
		return startTime;
	}

	@Override
	public long getEndTime()
	{
		return endTime;
	}

	public void setLastModified(final long lastModified)
	{
		this.lastModified = lastModified;
	}

	@Override
	public long getContentLength()
	{
		final HttpEntity entity = this.entity;
		return entity == null ? 0 : entity.getContentLength();
	}

	public void setExpires(final long expires)
	{
		this.expires = expires;
	}

	@Override
	public String getContentType()
	{
		final HttpEntity entity = this.entity;
		final Header contentType = entity == null ? null : entity.getContentType();

		return contentType != null ? contentType.getValue() : null;
	}

	@Override
	public InputStream getContent() throws IOException
	{
		final HttpEntity entity = this.entity;
		return entity == null ? null : entity.getContent();
	}

	public void close()
	{
		final HttpEntity entity = this.entity;
		if (entity != null)
		{
			// The entity is cleared before it is consumed, so a second close does nothing;
			// failures while consuming are ignored.
			this.entity = null;
			try
			{
				entity.consumeContent();
			}
			catch (Exception e)
			{
			}
		}
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Uses the stored status, so this stays false until setStatus is given 200, whatever the
	 * status line says.
	 */
	@Override
	public boolean isSuccess()
	{
		return getStatus() == HttpStatus.SC_OK;
	}

	@Override
	public boolean isNotModified()
	{
		return getStatus() == HttpStatus.SC_NOT_MODIFIED;
	}

	@Override
	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * Only the first Cache-Control header is read, and its first max-age directive decides. For
	 * example, "no-cache, max-age=60" yields 60 * 1000 = 60000 ms. A non-numeric value returns
	 * null without checking later directives, and "s-maxage=" is skipped because it does not start
	 * with "max-age=".
	 */
	@Override
	public Long getMaxAge()
	{
		final Header header = response.getFirstHeader("Cache-Control");
		if (header != null && header.getValue() != null)
		{
			for (String directive : header.getValue().split(","))
			{
				directive = directive.trim();
				if (directive.startsWith("max-age="))
				{
					try
					{
						return Long.parseLong(directive.substring(8).trim()) * 1000L;
					}
					catch (NumberFormatException e)
					{
						return null;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getExpires()
	{
		return expires;
	}

	/**
	 * Extract the server Date header out of the response
	 * 
	 * @return The server date, or null if it cant be extracted
	 */
	@Override
	public Long getDate()
	{
		Long serverDate = null;
		try
		{
			final Header dateHeader = response.getFirstHeader("Date");
			if (dateHeader != null)
			{
				final String dateString = dateHeader.getValue();
				if (dateString != null)
				{
					final String dateStringTrimmed = dateString.trim();
					// Values not ending in GMT or UTC are never parsed; parse failures and any
					// other exception also leave the result null.
					if (dateStringTrimmed.endsWith("GMT") || dateStringTrimmed.endsWith("UTC"))
					{
						final String[] dateFormats = new String[] { "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss zzz" };

						final java.util.Date rfc2616Date = DateUtils.parseDate(dateStringTrimmed, dateFormats);
						if (rfc2616Date != null)
						{
							serverDate = rfc2616Date.getTime();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
		}

		return serverDate;
	}

	/**
	 * Rethrows any throwable, checked or not, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		// The unchecked cast is not enforced at run time, so the original throwable propagates.
		// The RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}

}
