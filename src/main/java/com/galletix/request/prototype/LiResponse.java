package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;

/**
 * The LIResponse root: the shared responseHeader plus the one request-specific payload element.
 */
public class LiResponse<C> implements XmlEntity
{
	private LiResponseHeader responseHeader;
	private C mainChild;

	public LiResponseHeader getResponseHeader()
	{
		return responseHeader;
	}

	public void setResponseHeader(LiResponseHeader responseHeader)
	{
		this.responseHeader = responseHeader;
	}

	public C getMainChild()
	{
		return mainChild;
	}

	public void setMainChild(C mainChild)
	{
		this.mainChild = mainChild;
	}
}
