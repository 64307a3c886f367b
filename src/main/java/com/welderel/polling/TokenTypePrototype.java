/*
 * Parses each Token element into a fresh TokenType by copying its Type, Value and status child
 * elements into setters. Once a token is complete, acceptChildNode sorts it by type string into
 * the enclosing RegisterForPollingResponseV2. A push token goes to acceptWmServerToken. A
 * non-empty polling token goes to setPollingToken. Tokens of any other type are dropped.
 */
package com.welderel.polling;

import com.welderel.utils.StringUtils;
import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlImmutableMemberFunctionOp;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class TokenTypePrototype {
	
	public static XmlEntityNodeFactoryImpl<RegisterForPollingResponseV2, TokenType> createNodeFactory() {
		PrototypeFactoryAndFactory prototypeFactoryAndFactory = new PrototypeFactoryAndFactory();
		XmlEntityNodeFactoryImpl<RegisterForPollingResponseV2, TokenType> nodeFactory =
				new XmlEntityNodeFactoryImpl<RegisterForPollingResponseV2, TokenType>(prototypeFactoryAndFactory, prototypeFactoryAndFactory);
		return nodeFactory;
	}

	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<TokenType>, 
		XmlEntityNodeFactoryNodeFactory<RegisterForPollingResponseV2, TokenType> {

		@Override
		public XmlEntityPrototype<TokenType> createPrototype() throws XmlParserException {
			XmlEntityPrototype<TokenType> prototype = new XmlEntityPrototype<TokenType>();

			// The element names are matched exactly as written, including the lowercase "status",
			// and the setters are looked up by their string names.
			prototype.addOrReplaceNoEntityContentChildFactory("Type", XmlMemberFunctionWrapperImpl.create(
					TokenType.class, "setType", XmlImmutableMemberFunctionOp.SET_DEFAULT_TRUE_TRUE,
					XmlStringValueParser.getInstance()));
			
			prototype.addOrReplaceNoEntityContentChildFactory("Value", XmlMemberFunctionWrapperImpl.create(
					TokenType.class, "setValue", null, XmlStringValueParser.getInstance()));
			
			prototype.addOrReplaceNoEntityContentChildFactory("status", XmlMemberFunctionWrapperImpl.create(
					TokenType.class, "setStatus", null, XmlStringValueParser.getInstance()));
			
			return prototype;
		}

		@Override
		public void acceptChildNode(RegisterForPollingResponseV2 parent,
				Object child, Object phantomKey) {
			if (child instanceof TokenType) {
				TokenType token = (TokenType)child;
				// The push check runs first, and the type strings differ, so a token matches at
				// most one branch; for example, Type "POLLING_TOKEN" skips the push branch and
				// reaches the second test.
				if (isPushToken(token)) {
					String value = token.getValue();
					parent.acceptWmServerToken(token.getType(), value);
				} else if (isPollingToken(token)) {
					String value = token.getValue();
					// A polling token with an empty value leaves the response's polling token
					// unchanged, while a push token is passed on even when its value is empty.
					if (!StringUtils.isEmpty(value)) {
						parent.setPollingToken(value);
					} 
				}
			}
		}
		
		private boolean isPollingToken(TokenType token) {
			return "POLLING_TOKEN".equals(token.getType());			
		}

		private boolean isPushToken(TokenType token) {
			return "ANDROID_PUSH".equals(token.getType());
		}

		@Override
		public XmlNode createNode(RegisterForPollingResponseV2 parent,
				XmlEntityPrototype<TokenType> prototype, Object phantomKey) {
			// Each Token element gets its own TokenType, so values never carry over between
			// tokens.
			return new XmlEntityNode<TokenType>(new TokenType(), prototype);
		}
	}
}
