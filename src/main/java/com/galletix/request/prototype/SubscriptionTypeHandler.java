/*
 * Parses a subscription element into a SubscriptionType and hands it to the parent through
 * SubscriptionTypeAcceptor. create starts each element with a new SubscriptionType, the registry
 * from get fills its fields, and assign passes the result on.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DateParser;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.IntegerParser;
import com.welderel.utils.xml.parser.MethodBinding;
import com.welderel.utils.xml.parser.ParseMode;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.XmlParserException;

/*
This class define the two-stage parsing.
The <code>get()</code> method registers the fields in the SubscriptionType class.
It is a plain field registry configuration.
The <code>assign()</code> method offer the basic framework for parent-child objects assign.
 */
public class SubscriptionTypeHandler<P extends SubscriptionTypeAcceptor> implements BindingHandler<P, SubscriptionType>, RegistryProvider<SubscriptionType>
{
	@Override
	public NodeHandler create(final P parent, final EntityRegistry<SubscriptionType> registry, final Object list)
	{
		return new EntityElement<SubscriptionType>(new SubscriptionType(), registry);
	}

	@Override
	public EntityRegistry<SubscriptionType> get() throws XmlParserException
	{
		final EntityRegistry<SubscriptionType> result = new EntityRegistry<SubscriptionType>();
		// Code is parsed as an integer here, unlike the Long code in ErrorMessages.
		result.registerBinding("Code", MethodBinding.create(SubscriptionType.class, "setCode", null, IntegerParser.getInstance()));
		result.registerBinding("Message", MethodBinding.create(SubscriptionType.class, "setMessage", null, StringParser.getInstance()));
		// ExpirationDate is the only one of the three bindings given ParseMode.LENIENT; the others
		// pass null.
		result.registerBinding("ExpirationDate",
				MethodBinding.create(SubscriptionType.class, "setExpirationDate", ParseMode.LENIENT, DateParser.getInstance()));
		return result;
	}

	@Override
	public void assign(final P parent, final Object key, final Object value)
	{
		// The value argument is unused, and only SubscriptionType keys reach the parent.
		if (key instanceof SubscriptionType)
			parent.acceptSubscriptionType((SubscriptionType) key);
	}
}
