/*
 * Wraps one LiResponseHeaderHandler as both factory and registry of a binding that attaches the
 * parsed header to a LiResponse of any payload type.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class LiResponseHeaderParsers
{
	public static <C> DefaultElementBinding<LiResponse<C>, LiResponseHeader> createParser()
	{
		LiResponseHeaderHandler<C> elementsParser = new LiResponseHeaderHandler<C>();
		DefaultElementBinding<LiResponse<C>, LiResponseHeader> result =
				new DefaultElementBinding<LiResponse<C>, LiResponseHeader>(elementsParser, elementsParser);
		return result;
	}
}
