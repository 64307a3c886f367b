/*
 * Creates an EntityParser for an LIResponse root element, starting from a new LiResponse, with the
 * caller's tag name and binding for the payload child.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DefaultElementBinding;
import com.welderel.utils.xml.parser.EntityParser;
import com.welderel.utils.xml.parser.XmlEntity;

public class LiResponseParsers
{
	public static <C extends XmlEntity> EntityParser<LiResponse<C>> createResponseParser(String request, DefaultElementBinding<LiResponse<C>, C> mapping)
	{
		return new EntityParser<LiResponse<C>>(new LiResponseMapping<C>(request, mapping), new LiResponseFactory<C>(), "LIResponse");
	}
}
