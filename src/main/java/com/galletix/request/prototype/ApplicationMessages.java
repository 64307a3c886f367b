package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;

/**
 * One AppMessages entry of a response header: a message text and its id.
 */
public final class ApplicationMessages implements XmlEntity
{
	private Long id;
	private String message;

	public Long getId()
	{
		return id;
	}

	public void setId(final Long id)
	{
		this.id = id;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(final String message)
	{
		this.message = message;
	}
}
