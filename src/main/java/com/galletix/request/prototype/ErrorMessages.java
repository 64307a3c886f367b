/*
 * Holds the code and message of one error entry in a response. A result counts as success only
 * when the code is present and equals zero, so a null code counts as failure.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;

public final class ErrorMessages implements XmlEntity
{
	private Long code;
	private String message;

	public static boolean isSuccess(final Long code)
	{
		return code != null && code == 0L;
	}

	public Long getCode()
	{
		return code;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public boolean isSuccess()
	{
		return isSuccess(code);
	}

	public void setCode(final Long code)
	{
		this.code = code;
	}
	
	public void setMessage(final String errorMessage)
	{
		this.message = errorMessage;
	}
}
