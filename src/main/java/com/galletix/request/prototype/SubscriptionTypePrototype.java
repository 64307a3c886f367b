/*
 * Parses a SubscriptionType element (code, message, expiration date) and hands the result to a
 * parent that implements SubscriptionTypeContainer. A single PrototypeFactoryAndFactory object
 * acts both as the prototype factory, which maps child elements to setters, and as the node
 * factory. As node factory it creates a fresh SubscriptionType for each element and passes it back
 * to the parent. Bounding P to SubscriptionTypeContainer is what lets acceptChildNode call the
 * parent without a cast.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlDateValueParser;
import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlImmutableMemberFunctionOp;
import com.welderel.utils.xml.parser.XmlIntegerValueParser;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class SubscriptionTypePrototype {
    public static <P extends SubscriptionTypeContainer> XmlEntityNodeFactoryImpl<P, SubscriptionType> createNodeFactory() {
        // The same field-less instance is passed twice, once for each role the node factory needs.
        final PrototypeFactoryAndFactory<P> prototypeFactoryAndFactory = new PrototypeFactoryAndFactory<P>();
        final XmlEntityNodeFactoryImpl<P, SubscriptionType> nodeFactory = new XmlEntityNodeFactoryImpl<P, SubscriptionType>(
                prototypeFactoryAndFactory, prototypeFactoryAndFactory);
        return nodeFactory;
    }

    public static class PrototypeFactoryAndFactory<P extends SubscriptionTypeContainer> implements
            XmlEntityNodeFactoryPrototypeFactory<SubscriptionType>,
            XmlEntityNodeFactoryNodeFactory<P, SubscriptionType> {
        @Override
        public XmlEntityPrototype<SubscriptionType> createPrototype() throws XmlParserException {
            final XmlEntityPrototype<SubscriptionType> prototype = new XmlEntityPrototype<SubscriptionType>();

            prototype.addOrReplaceNoEntityContentChildFactory("Code", XmlMemberFunctionWrapperImpl.create(
                    SubscriptionType.class, "setCode", null, XmlIntegerValueParser.getObjectInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("Message", XmlMemberFunctionWrapperImpl.create(
                    SubscriptionType.class, "setMessage", null, XmlStringValueParser.getInstance()));
            // Only ExpirationDate passes a member-function op instead of null, together with the
            // date parser; Code uses the integer object parser and Message uses the string parser.
            prototype.addOrReplaceNoEntityContentChildFactory("ExpirationDate", XmlMemberFunctionWrapperImpl.create(
                    SubscriptionType.class, "setExpirationDate", XmlImmutableMemberFunctionOp.SET_DEFAULT_TRUE_TRUE,
                    XmlDateValueParser.getInstance()));

            return prototype;
        }

        @Override
        public void acceptChildNode(P parent, Object subscriptionTypeChild, Object nodeAttribute) {
            // Children of any other type are dropped silently rather than failing, so the parent
            // only ever receives SubscriptionType instances.
            if (subscriptionTypeChild instanceof SubscriptionType) {
                parent.acceptSubscriptionType((SubscriptionType) subscriptionTypeChild);
            }
        }

        @Override
        public XmlNode createNode(P parent, XmlEntityPrototype<SubscriptionType> prototype, Object nodeAttribute) {
            return new XmlEntityNode<SubscriptionType>(new SubscriptionType(), prototype);
        }
    }
}
