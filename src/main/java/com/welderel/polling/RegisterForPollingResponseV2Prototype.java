/*
 * Builds the XML node factory that parses a register-for-polling reply into a
 * RegisterForPollingResponseV2 held as the main child of an LiResponse. createPrototype maps the
 * ErrorCode and ErrorMsg elements to setters and hands the Tokens element to TokensPrototype,
 * which in turn passes each Token to TokenTypePrototype. createNode makes one response object per
 * reply element, and acceptChildNode attaches the finished object to the LiResponse.
 */
package com.welderel.polling;

import com.galletix.request.prototype.LiResponse;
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

public final class RegisterForPollingResponseV2Prototype {
	
	/**
	 * The same object is passed as both the prototype factory and the node factory, so the flag
	 * given here reaches every response object this factory creates.
	 */
	public static XmlEntityNodeFactoryImpl<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2> createNodeFactory(boolean wmServerPushTokenDeleted) {
		PrototypeFactoryAndFactory prototypeFactoryAndFactory = new PrototypeFactoryAndFactory(wmServerPushTokenDeleted);
		XmlEntityNodeFactoryImpl<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2> nodeFactory =
				new XmlEntityNodeFactoryImpl<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2>(prototypeFactoryAndFactory, prototypeFactoryAndFactory);
		return nodeFactory;
	}

	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<RegisterForPollingResponseV2>, 
		XmlEntityNodeFactoryNodeFactory<LiResponse<RegisterForPollingResponseV2>, RegisterForPollingResponseV2> {

		public PrototypeFactoryAndFactory(boolean wmServerPushTokenDeleted) {
			this.wmServerPushTokenDeleted = wmServerPushTokenDeleted;
		}
		
		@Override
		public XmlEntityPrototype<RegisterForPollingResponseV2> createPrototype() throws XmlParserException {
			XmlEntityPrototype<RegisterForPollingResponseV2> prototype = new XmlEntityPrototype<RegisterForPollingResponseV2>();

			// Setters are named by string, so renaming setErrorCode or setErrorMsg in
			// RegisterForPollingResponseV2 is not caught by the compiler and must be mirrored
			// here.
			prototype.addOrReplaceNoEntityContentChildFactory("ErrorCode", XmlMemberFunctionWrapperImpl.create(
					RegisterForPollingResponseV2.class, "setErrorCode", XmlImmutableMemberFunctionOp.SET_DEFAULT_TRUE_TRUE,
					XmlStringValueParser.getInstance()));
			
			prototype.addOrReplaceNoEntityContentChildFactory("ErrorMsg", XmlMemberFunctionWrapperImpl.create(
					RegisterForPollingResponseV2.class, "setErrorMsg", null, XmlStringValueParser.getInstance()));
			
			// Tokens is a nested entity rather than a plain value, so it gets its own node factory
			// instead of a setter.
			prototype.addOrReplaceChildFactory("Tokens", TokensPrototype.createNodeFactory());
			
			return prototype;
		}

		@Override
		public void acceptChildNode(LiResponse<RegisterForPollingResponseV2> parent,
				Object child, Object phantomKey) {
			// Children of any other type are ignored, so the LiResponse gets a main child only
			// from a parsed RegisterForPollingResponseV2.
			if (child instanceof RegisterForPollingResponseV2) {
				RegisterForPollingResponseV2 token = (RegisterForPollingResponseV2)child;
				parent.setMainChild(token);
			}
		}
		
		@Override
		public XmlNode createNode(LiResponse<RegisterForPollingResponseV2> parent,
				XmlEntityPrototype<RegisterForPollingResponseV2> prototype, Object phantomKey) {
			// The "ANDROID_PUSH" literal is the same string TokenTypePrototype.isPushToken
			// compares against, so the two have to change together.
			return new XmlEntityNode<RegisterForPollingResponseV2>(new RegisterForPollingResponseV2(wmServerPushTokenDeleted, "ANDROID_PUSH"), prototype);
		}
		
		private final boolean wmServerPushTokenDeleted;
	}
}
