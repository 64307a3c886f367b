/*
 * Builds the parser node for an "LIResponse" root element, whose entity is a fresh LiResponse<C>.
 * createNodeFactory pairs a PrototypeFactory, which maps child element names to node factories,
 * with a Factory that creates the empty entity. Each prototype maps "responseHeader" to the header
 * node factory and the caller's element name to the caller's main child factory. One class
 * therefore serves any response body type C.
 */
package com.galletix.request.prototype;

import com.welderel.utils.xml.parser.XmlEntity;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryEntityFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlRootEntityNode;

public class LiResponsePrototype {
    public static <C extends XmlEntity> XmlRootEntityNode<LiResponse<C>> createNodeFactory(String mainChildElementName,
            XmlEntityNodeFactoryImpl<LiResponse<C>, C> mainChildFactory) {
        final XmlRootEntityNode<LiResponse<C>> nodeFactory = new XmlRootEntityNode<LiResponse<C>>(
                new PrototypeFactory<C>(mainChildElementName, mainChildFactory), new Factory<C>(), "LIResponse");
        return nodeFactory;
    }

    public static class PrototypeFactory<C extends XmlEntity> implements
            XmlEntityNodeFactoryPrototypeFactory<LiResponse<C>> {
        private final String mainChildElementName;
        /**
         * Not final, unlike the element name, so setMainChildFactory can swap the body parser
         * while the element name stays fixed.
         */
        private XmlEntityNodeFactoryImpl<LiResponse<C>, C> mainChildFactory;

        public PrototypeFactory(String mainChildElementName, XmlEntityNodeFactoryImpl<LiResponse<C>, C> mainChildFactory) {
            this.mainChildElementName = mainChildElementName;
            this.mainChildFactory = mainChildFactory;
        }

        /**
         * Only prototypes created after this call use the new factory, because createPrototype
         * reads the field each time it runs.
         */
        public void setMainChildFactory(XmlEntityNodeFactoryImpl<LiResponse<C>, C> mainChildFactory) {
            this.mainChildFactory = mainChildFactory;
        }

        @Override
        public XmlEntityPrototype<LiResponse<C>> createPrototype() throws XmlParserException {
            final XmlEntityPrototype<LiResponse<C>> prototype = new XmlEntityPrototype<LiResponse<C>>();
            // The header child factory is built anew for every prototype and is typed with the
            // same C as the response.
            prototype.addOrReplaceChildFactory("responseHeader",
                    LiResponseHeaderPrototype.<C> createNodeFactory());
            prototype.addOrReplaceChildFactory(mainChildElementName, mainChildFactory);

            return prototype;
        }
    }

    public static class Factory<C> implements XmlEntityNodeFactoryEntityFactory<LiResponse<C>> {
        @Override
        public LiResponse<C> createEntity() throws XmlParserException {
            return new LiResponse<C>();
        }
    }
}
