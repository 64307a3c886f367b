/*
 * Wraps one ErrorMessagesHandler as both factory and registry of a binding usable under any parent
 * that accepts ErrorMessages.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class ErrorMessagesParsers
{
	public static <P extends ErrorMessagesAcceptor> DefaultElementBinding<P, ErrorMessages> createParser()
	{
		ErrorMessagesHandler<P> elementsParser = new ErrorMessagesHandler<>();
		DefaultElementBinding<P, ErrorMessages> result =
				new DefaultElementBinding<>(elementsParser, elementsParser);
		return result;
	}
}
