/*
 * Builds the binding for the Tokens element, passing one PollingResponseParser as both the element
 * handler and the registry provider.
 */
package com.welderel.polling;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class PollingResponseParserFactory 
{
	public static DefaultElementBinding<RegisterForPollingResponseV2, RegisterForPollingResponseV2> create()
	{
		PollingResponseParser handler = new PollingResponseParser();
		return new DefaultElementBinding<RegisterForPollingResponseV2, RegisterForPollingResponseV2>(handler, handler);
	}
}
