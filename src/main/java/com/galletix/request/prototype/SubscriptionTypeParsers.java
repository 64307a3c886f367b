/*
 * Wraps one SubscriptionTypeHandler as both factory and registry of a binding usable under any
 * parent that accepts SubscriptionType entries.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DefaultElementBinding;

public final class SubscriptionTypeParsers
{
	public static <P extends SubscriptionTypeAcceptor> DefaultElementBinding<P, SubscriptionType> createParser()
	{
		SubscriptionTypeHandler<P> elementsParser = new SubscriptionTypeHandler<P>();
		DefaultElementBinding<P, SubscriptionType> result =
				new DefaultElementBinding<P, SubscriptionType>(elementsParser, elementsParser);
		return result;
	}
}
