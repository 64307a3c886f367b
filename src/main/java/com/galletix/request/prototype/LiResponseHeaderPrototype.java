/*
 * Builds the parser setup that turns the response header element into a LiResponseHeader stored on
 * its LiResponse. Simple values go through setters: the current time as a date, and the protocol
 * version and token as strings. The Subscription, AppMessages and ErrorMessages elements are
 * handed to the node factories of their own prototype classes. createNodeFactory gives one
 * PrototypeFactoryAndFactory both roles of XmlEntityNodeFactoryImpl. The type parameter C leaves
 * the response content type open, so one header setup serves responses with any content.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlDateValueParser;
import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class LiResponseHeaderPrototype {

	public static <C> XmlEntityNodeFactoryImpl<LiResponse<C>, LiResponseHeader> createNodeFactory()
	{
	 	 final PrototypeFactoryAndFactory<C> 
	 	 	prototypeFactoryAndFactory = new PrototypeFactoryAndFactory<C>();
 	     XmlEntityNodeFactoryImpl<LiResponse<C>, LiResponseHeader> xmlNodeFactory = 
 	    		 new XmlEntityNodeFactoryImpl<LiResponse<C>, LiResponseHeader>( prototypeFactoryAndFactory, prototypeFactoryAndFactory);
	     
	     return xmlNodeFactory;
	}
	
	
	public static class PrototypeFactoryAndFactory<C> implements XmlEntityNodeFactoryPrototypeFactory<LiResponseHeader>,
		XmlEntityNodeFactoryNodeFactory<LiResponse<C>, LiResponseHeader>
	{

		public XmlEntityPrototype<LiResponseHeader> createPrototype() throws XmlParserException
		{
			final XmlEntityPrototype<LiResponseHeader> p = new XmlEntityPrototype<LiResponseHeader>();

		     p.addOrReplaceNoEntityContentChildFactory( "currentTime", XmlMemberFunctionWrapperImpl.create( LiResponseHeader.class, "setCurrentTime", null,
		    		 XmlDateValueParser.getInstance()));

	         p.addOrReplaceNoEntityContentChildFactory( "protocolVersion", XmlMemberFunctionWrapperImpl.create( LiResponseHeader.class, "setProtocolVersion", null,
	            		 XmlStringValueParser.getInstance()));
	             
	         p.addOrReplaceNoEntityContentChildFactory( "token", XmlMemberFunctionWrapperImpl.create( LiResponseHeader.class, "setToken", null,
		             XmlStringValueParser.getInstance()));
		     
		     // Nested elements use full child factories rather than setter wrappers, so each
		     // becomes its own object, which the acceptChildNode of the matching prototype
		     // attaches to this header.
		     p.addOrReplaceChildFactory( "Subscription", SubscriptionTypePrototype.createNodeFactory());
		     
		     p.addOrReplaceChildFactory( "AppMessages", ApplicationMessagesPrototype.createNodeFactory());
		     
		     p.addOrReplaceChildFactory( "ErrorMessages", ErrorMessagesPrototype.createNodeFactory());
		     
		     return p;
		}

		/**
		 * Only a LiResponseHeader child is stored, through setResponseHeader; anything else is
		 * ignored.
		 */
		public void acceptChildNode( LiResponse<C> parent, Object child, Object childPrototypeData)
		{
			if (child instanceof LiResponseHeader)
	             parent.setResponseHeader( (LiResponseHeader)child);
			
		}
		
		public XmlNode createNode( LiResponse<C> parent, XmlEntityPrototype<LiResponseHeader> prototype, Object childPrototypeData)
		{
			// Every header element starts from a new LiResponseHeader, so values never carry over
			// between parses.
			return new XmlEntityNode<LiResponseHeader>( new LiResponseHeader(), prototype);
		}
	}
}
