/*
 * Parses error message elements into ErrorMessages objects and passes each one to its parent
 * through ErrorMessagesContainer. The type parameter lets any container type be the parent.
 * createNodeFactory builds an XmlEntityNodeFactoryImpl whose prototype and node roles are both
 * served by one PrototypeFactoryAndFactory. LiResponseHeaderPrototype registers this factory for
 * the ErrorMessages element.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlLongValueParser;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class ErrorMessagesPrototype {

	public static <P extends ErrorMessagesContainer> XmlEntityNodeFactoryImpl<P, ErrorMessages> createNodeFactory()
	{
	 	 final PrototypeFactoryAndFactory<P> 
	 	 	prototypeFactoryAndFactory = new ErrorMessagesPrototype.PrototypeFactoryAndFactory<P>();
 	     XmlEntityNodeFactoryImpl<P, ErrorMessages> xmlNodeFactory = 
 	    		 new XmlEntityNodeFactoryImpl<P, ErrorMessages>( prototypeFactoryAndFactory, prototypeFactoryAndFactory);
	     
	     return xmlNodeFactory;
	}
	
	
	/**
	 * P is bound to ErrorMessagesContainer so that acceptChildNode can call acceptErrorMessages on
	 * any parent type.
	 */
	public static class PrototypeFactoryAndFactory<P extends ErrorMessagesContainer> implements XmlEntityNodeFactoryPrototypeFactory<ErrorMessages>,
		XmlEntityNodeFactoryNodeFactory<P, ErrorMessages>
	{

		public XmlEntityPrototype<ErrorMessages> createPrototype() throws XmlParserException
		{
			final XmlEntityPrototype<ErrorMessages> p = new XmlEntityPrototype<ErrorMessages>();

		     // The code element is parsed as a Long into setCode, and the message element is
		     // parsed as a string into setMessage.
		     p.addOrReplaceNoEntityContentChildFactory( "code", XmlMemberFunctionWrapperImpl.create( ErrorMessages.class, "setCode", null,
		    		 XmlLongValueParser.getObjectInstance()));
		     
		     p.addOrReplaceNoEntityContentChildFactory( "message", XmlMemberFunctionWrapperImpl.create( ErrorMessages.class, "setMessage", null,
		             XmlStringValueParser.getInstance()));
		     
		     return p;
		}

		/**
		 * Only ErrorMessages children reach the container; other objects are ignored.
		 */
		public void acceptChildNode( P parent, Object child, Object childPrototypeData)
		{
			if (child instanceof ErrorMessages)
	             parent.acceptErrorMessages( (ErrorMessages)child);
			
		}

		public XmlNode createNode( P parent, XmlEntityPrototype<ErrorMessages> prototype, Object childPrototypeData)
		{
			// Each element gets its own new ErrorMessages.
			return new XmlEntityNode<ErrorMessages>( new ErrorMessages(), prototype);
		}
		
	}
	
	
}
