/*
 * Handles the Tokens wrapper element without creating an object of its own: the node it builds
 * wraps the enclosing RegisterForPollingResponseV2. Each nested Token is then parsed by
 * TokenTypePrototype, and that factory receives the response itself as its parent, which is where
 * the token values are stored.
 */
package com.welderel.polling;

import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;

public final class TokensPrototype {
	
	/**
	 * Both type parameters are RegisterForPollingResponseV2 because the parent and the entity
	 * built for Tokens are the same object.
	 */
	public static XmlEntityNodeFactoryImpl<RegisterForPollingResponseV2, RegisterForPollingResponseV2> createNodeFactory() {
		PrototypeFactoryAndFactory prototypeFactoryAndFactory = new PrototypeFactoryAndFactory();
		XmlEntityNodeFactoryImpl<RegisterForPollingResponseV2, RegisterForPollingResponseV2> nodeFactory =
				new XmlEntityNodeFactoryImpl<RegisterForPollingResponseV2, RegisterForPollingResponseV2>(prototypeFactoryAndFactory, prototypeFactoryAndFactory);
		return nodeFactory;
	}

	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<RegisterForPollingResponseV2>, 
		XmlEntityNodeFactoryNodeFactory<RegisterForPollingResponseV2, RegisterForPollingResponseV2> {

		public PrototypeFactoryAndFactory() {
		}
		
		@Override
		public XmlEntityPrototype<RegisterForPollingResponseV2> createPrototype() throws XmlParserException {
			XmlEntityPrototype<RegisterForPollingResponseV2> prototype = new XmlEntityPrototype<RegisterForPollingResponseV2>();

			prototype.addOrReplaceChildFactory("Token", TokenTypePrototype.createNodeFactory());
			
			return prototype;
		}

		/**
		 * Left empty because createNode reuses the parent, so there is no separate child object to
		 * attach.
		 */
		@Override
		public void acceptChildNode(RegisterForPollingResponseV2 parent,
				Object child, Object phantomKey) {
		}
		
		// Token children are applied directly to the parent response
		@Override
		public XmlNode createNode(RegisterForPollingResponseV2 parent,
				XmlEntityPrototype<RegisterForPollingResponseV2> prototype, Object phantomKey) {
			// Wrapping the parent instead of a new object is what routes
			// TokenTypePrototype.acceptChildNode to the response being parsed.
			return new XmlEntityNode<RegisterForPollingResponseV2>(parent, prototype);
		}
	}
}
