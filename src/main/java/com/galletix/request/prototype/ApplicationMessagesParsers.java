/*
 * Wraps one ApplicationMessagesHandler as both node factory and field registry of a
 * DefaultElementBinding that parses application messages into a LiResponseHeader.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class ApplicationMessagesParsers
{
	public static DefaultElementBinding<LiResponseHeader, ApplicationMessages> createParser()
	{
		ApplicationMessagesHandler elementsParser = new ApplicationMessagesHandler();
		DefaultElementBinding<LiResponseHeader, ApplicationMessages> result =
				new DefaultElementBinding<LiResponseHeader, ApplicationMessages>(elementsParser, elementsParser);
		return result;
	}
}
