package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.BindingHandler;
import com.welderel.utils.xml.parser.NodeHandler;
import com.welderel.utils.xml.parser.EntityElement;
import com.welderel.utils.xml.parser.EntityRegistry;
import com.welderel.utils.xml.parser.LongParser;
import com.welderel.utils.xml.parser.MethodBinding;
import com.welderel.utils.xml.parser.ParseMode;
import com.welderel.utils.xml.parser.RegistryProvider;
import com.welderel.utils.xml.parser.StringParser;
import com.welderel.utils.xml.parser.XmlParserException;

/**
 * This class define the two-stage parsing.<br>
 * The <code>get()</code> method registers the fields in the ApplicationMessages class and set the appropriate actions for the field setting.
 * It is a plain field registry configuration.<br>
 * The <code>assign()</code> method offer the basic framework for parent-child objects assign.
 */
public class ApplicationMessagesHandler implements BindingHandler<LiResponseHeader, ApplicationMessages>, RegistryProvider<ApplicationMessages>
{
	/**
	 * Starts a fresh ApplicationMessages for each matching element, and parent and list are not
	 * used.
	 */
	@Override
	public NodeHandler create(final LiResponseHeader parent,
			final EntityRegistry<ApplicationMessages> registry,
			final Object list)
	{
		return new EntityElement<ApplicationMessages>(new ApplicationMessages(), registry);
	}

	@Override
	public void assign(final LiResponseHeader parent,
			final Object key,
			final Object value)
	{
		// The parsed entity arrives as key and value is ignored. Each parsed element is added to
		// the header, so repeated elements add more entries.
		if (key instanceof ApplicationMessages)
			parent.addApplicationMessages((ApplicationMessages) key);
	}

	/**
	 * A new registry is built on each call, and child element names are matched as written here.
	 */
	@Override
	public EntityRegistry<ApplicationMessages> get() throws XmlParserException
	{
		final EntityRegistry<ApplicationMessages> tmpEntityRegistry = new EntityRegistry<ApplicationMessages>();
		tmpEntityRegistry.registerBinding(

				"message",
				MethodBinding.create(ApplicationMessages.class, "setMessage", null, StringParser.getInstance()));

		// "id" is bound in LENIENT mode, unlike "message".
		tmpEntityRegistry.registerBinding(
				"id",
				MethodBinding.create(ApplicationMessages.class, "setId", ParseMode.LENIENT, LongParser.getInstance()));

		return tmpEntityRegistry;
	}
}
