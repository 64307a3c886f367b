/*
 * Builds the binding for Token elements, with a single PollingTokenParser acting as both handler
 * and registry provider.
 */
package com.welderel.polling;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class PollingTokenParserFactory 
{
	public static DefaultElementBinding<RegisterForPollingResponseV2, TokenType> create()
	{
		PollingTokenParser handler = new PollingTokenParser();
		return new DefaultElementBinding<RegisterForPollingResponseV2, TokenType>(handler, handler);
	}
}
