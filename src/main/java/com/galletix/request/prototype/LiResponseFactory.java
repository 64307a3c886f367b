/*
 * Supplies a new, empty LiResponse each time the parser asks for a root object.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.ValueSupplier;

public class LiResponseFactory<C> implements ValueSupplier
{
	public LiResponse<C> createResponse()
	{
		return new LiResponse<C>();
	}

	@Override
	public Object get()
	{
		return createResponse();
	}
}
