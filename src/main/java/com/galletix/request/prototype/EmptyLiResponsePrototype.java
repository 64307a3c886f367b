/*
 * Supplies a node factory for LiResponse content that carries no data. The prototype has no child
 * mappings, createNode returns null instead of a node, and acceptChildNode does nothing.
 * createNodeFactory gives one PrototypeFactoryAndFactory both factory roles of
 * XmlEntityNodeFactoryImpl.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;

public final class EmptyLiResponsePrototype {

	public static XmlEntityNodeFactoryImpl<LiResponse<XmlEntity>, XmlEntity> createNodeFactory()
	{
	 	 final PrototypeFactoryAndFactory 
	 	 	prototypeFactoryAndFactory = new EmptyLiResponsePrototype.PrototypeFactoryAndFactory();
 	     XmlEntityNodeFactoryImpl<LiResponse<XmlEntity>, XmlEntity> xmlNodeFactory = 
 	    		 new XmlEntityNodeFactoryImpl<LiResponse<XmlEntity>, XmlEntity>( prototypeFactoryAndFactory, prototypeFactoryAndFactory);
	     
	     return xmlNodeFactory;
	}
	
	
	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<XmlEntity>,
		XmlEntityNodeFactoryNodeFactory<LiResponse<XmlEntity>, XmlEntity>
	{

		/**
		 * An empty prototype, with no child element names mapped to setters.
		 */
		public XmlEntityPrototype<XmlEntity> createPrototype() throws XmlParserException
		{
			return new XmlEntityPrototype<XmlEntity>();
		}

		/**
		 * Nothing is stored on the parent, so any child that reaches here is dropped.
		 */
		public void acceptChildNode( LiResponse<XmlEntity> parent, Object child, Object childPrototypeData)
		{
			
		}

		public XmlNode createNode( LiResponse<XmlEntity> parent, XmlEntityPrototype<XmlEntity> prototype, Object childPrototypeData)
		{
			return null;
		}
		
	}
}
