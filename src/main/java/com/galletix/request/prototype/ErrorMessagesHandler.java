/*
 * Describes how an error-messages element is parsed. create starts each element with a new
 * ErrorMessages, and get maps the code and message child tags to its setters. assign then passes
 * the finished entity to a parent that implements ErrorMessagesAcceptor.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.LongParser;
import com.welderel.utils.xml.parser.MethodBinding;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.XmlParserException;

public class ErrorMessagesHandler<P extends ErrorMessagesAcceptor> implements BindingHandler<P, ErrorMessages>, RegistryProvider<ErrorMessages>
{
	@Override
	public NodeHandler create(P parent, EntityRegistry<ErrorMessages> registry, Object list)
	{
		return new EntityElement<ErrorMessages>(new ErrorMessages(), registry);
	}

	@Override
	public EntityRegistry<ErrorMessages> get() throws XmlParserException
	{
		final EntityRegistry<ErrorMessages> tmpEntityRegistry = new EntityRegistry<ErrorMessages>();
		// The code text goes through LongParser to fill setCode's Long parameter, while the
		// message stays a plain string.
		tmpEntityRegistry.registerBinding(
				"code",
				MethodBinding.create(ErrorMessages.class, "setCode", null, LongParser.getInstance()));

		tmpEntityRegistry.registerBinding(
				"message",
				MethodBinding.create(ErrorMessages.class, "setMessage", null, StringParser.getInstance()));

		return tmpEntityRegistry;
	}

	@Override
	public void assign(P parent, Object key, Object value)
	{
		// Only ErrorMessages keys are forwarded; the value argument is ignored, and keys of any
		// other type are dropped.
		if (key instanceof ErrorMessages)
			parent.acceptErrorMessages((ErrorMessages) key);
	}
}
