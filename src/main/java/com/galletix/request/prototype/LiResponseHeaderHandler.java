/*
 * Describes how a response-header element is parsed into a LiResponseHeader and attached to its
 * LiResponse. get binds three scalar tags to setters and three nested tags to their own element
 * bindings. The assign step of each nested binding hands its entity to this header, so the header
 * type must accept subscriptions, application messages and error messages.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.DateParser;
import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.MethodBinding;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.XmlParserException;

public class LiResponseHeaderHandler<C> implements BindingHandler<LiResponse<C>, LiResponseHeader>, RegistryProvider<LiResponseHeader>
{
	@Override
	public NodeHandler create(final LiResponse<C> parent, final EntityRegistry<LiResponseHeader> registry, final Object list)
	{
		return new EntityElement<LiResponseHeader>(new LiResponseHeader(), registry);
	}

	@Override
	public EntityRegistry<LiResponseHeader> get() throws XmlParserException
	{
		final EntityRegistry<LiResponseHeader> result = new EntityRegistry<LiResponseHeader>();
		// currentTime is parsed with DateParser, while protocolVersion and token stay plain
		// strings.
		result.registerBinding("currentTime", MethodBinding.create(LiResponseHeader.class, "setCurrentTime", null, DateParser.getInstance()));
		result.registerBinding("protocolVersion", MethodBinding.create(LiResponseHeader.class, "setProtocolVersion", null, StringParser.getInstance()));
		result.registerBinding("token", MethodBinding.create(LiResponseHeader.class, "setToken", null, StringParser.getInstance()));
		// Each registry call builds new nested bindings, each with its own handler instance.
		result.registerBinding("Subscription", SubscriptionTypeParsers.createParser());
		result.registerBinding("AppMessages", ApplicationMessagesParsers.createParser());
		result.registerBinding("ErrorMessages", ErrorMessagesParsers.createParser());
		return result;
	}

	@Override
	public void assign(final LiResponse<C> parent, final Object key, final Object value)
	{
		// Only LiResponseHeader keys are set on the response; the value argument is ignored.
		if (key instanceof LiResponseHeader)
			parent.setResponseHeader((LiResponseHeader) key);
	}
}
