/*
 * Parses an application message element inside a response header into an ApplicationMessages
 * object and attaches it to its LiResponseHeader. createNodeFactory gives one
 * PrototypeFactoryAndFactory instance both roles of an XmlEntityNodeFactoryImpl: prototype source
 * and node source. The prototype maps child elements to setters, createNode supplies a fresh
 * object for each element, and acceptChildNode hands the filled object to the header.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlImmutableMemberFunctionOp;
import com.welderel.utils.xml.parser.XmlLongValueParser;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class ApplicationMessagesPrototype {

	public static XmlEntityNodeFactoryImpl<LiResponseHeader, ApplicationMessages> createNodeFactory()
	{
	 	 final PrototypeFactoryAndFactory 
	 	 	prototypeFactoryAndFactory = new ApplicationMessagesPrototype.PrototypeFactoryAndFactory();
 	     XmlEntityNodeFactoryImpl<LiResponseHeader, ApplicationMessages> xmlNodeFactory = 
 	    		 new XmlEntityNodeFactoryImpl<LiResponseHeader, ApplicationMessages>( prototypeFactoryAndFactory, prototypeFactoryAndFactory);
	     
	     return xmlNodeFactory;
	}
	
	
	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<ApplicationMessages>,
		XmlEntityNodeFactoryNodeFactory<LiResponseHeader, ApplicationMessages>
	{

		public XmlEntityPrototype<ApplicationMessages> createPrototype() throws XmlParserException
		{
			final XmlEntityPrototype<ApplicationMessages> p = new XmlEntityPrototype<ApplicationMessages>();
		     // The message text is parsed as a string into setMessage, and the id is parsed as a
		     // Long into setId.
		     p.addOrReplaceNoEntityContentChildFactory( "message", XmlMemberFunctionWrapperImpl.create( ApplicationMessages.class, "setMessage", null,
		             XmlStringValueParser.getInstance()));
		     
		     p.addOrReplaceNoEntityContentChildFactory( "id", XmlMemberFunctionWrapperImpl.create( ApplicationMessages.class, "setId", XmlImmutableMemberFunctionOp.SET_DEFAULT_TRUE_TRUE,
		    		 XmlLongValueParser.getObjectInstance()));
		     
		     return p;
		}

		/**
		 * Each ApplicationMessages child goes to addApplicationMessages; a child of any other type
		 * is ignored.
		 */
		public void acceptChildNode( LiResponseHeader parent, Object child, Object childPrototypeData)
		{
			if (child instanceof ApplicationMessages)
	             parent.addApplicationMessages( (ApplicationMessages)child);
			
		}

		/**
		 * A new ApplicationMessages is created for every element, so entries never share state.
		 */
		public XmlNode createNode( LiResponseHeader parent, XmlEntityPrototype<ApplicationMessages> prototype, Object childPrototypeData)
		{
			return new XmlEntityNode<ApplicationMessages>( new ApplicationMessages(), prototype);
		}
		
	}
}
