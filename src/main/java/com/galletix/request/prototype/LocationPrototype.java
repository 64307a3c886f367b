/*
 * Parses a Location element into a new Location by mapping each text child element to a Location
 * setter. createNodeFactory joins a new PrototypeFactory, which holds those mappings, with a
 * Factory subclass that the caller supplies. The Factory makes a fresh Location for each element,
 * and its abstract acceptChildNode decides how the finished Location reaches the parent P. Callers
 * must therefore subclass Factory to say where parsed locations go.
 */
package com.galletix.request.prototype;

import com.galletix.schemas.itinerary.Location;
import com.welderel.utils.xml.parser.XmlDoubleValueParser;
import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlIntegerValueParser;
import com.welderel.utils.xml.parser.XmlLongValueParser;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class LocationPrototype {
    /**
     * The prototype factory is created on each call but the Factory comes from the caller, so
     * different parents share the same field mappings while attaching the Location in their own
     * way.
     */
    public static <P> XmlEntityNodeFactoryImpl<P, Location> createNodeFactory(Factory<P> factory) {
        final PrototypeFactory prototypeFactory = new PrototypeFactory();
        final XmlEntityNodeFactoryImpl<P, Location> nodeFactory = new XmlEntityNodeFactoryImpl<P, Location>(
                prototypeFactory, factory);
        return nodeFactory;
    }

    /**
     * Left abstract so each parent type supplies acceptChildNode; createNode can be shared because
     * building a Location never depends on the parent or the attribute.
     */
    public static abstract class Factory<P> implements XmlEntityNodeFactoryNodeFactory<P, Location> {
        @Override
        public XmlNode createNode(P parent, XmlEntityPrototype<Location> prototype, Object nodeAttribute) {
            // Every element gets its own Location, so values from one element never carry into the
            // next; parent and nodeAttribute are ignored here.
            return new XmlEntityNode<Location>(new Location(), prototype);
        }

        @Override
        public abstract void acceptChildNode(P parent, Object child, Object nodeAttribute);
    }

    public static class PrototypeFactory implements XmlEntityNodeFactoryPrototypeFactory<Location> {
        @Override
        public XmlEntityPrototype<Location> createPrototype() throws XmlParserException {
            // A new prototype with 17 element-to-setter mappings is built on each call. The
            // setters are named by string, so renaming a Location setter or changing its parameter
            // type means changing the matching entry here.
            final XmlEntityPrototype<Location> prototype = new XmlEntityPrototype<Location>();

            // The third argument is null for every mapping in this prototype;
            // SubscriptionTypePrototype passes a member-function op there, and only for
            // ExpirationDate.
            prototype.addOrReplaceNoEntityContentChildFactory("Name", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setName", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("Street", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setStreet", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("Number", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setNumber", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("City", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setCity", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("StateOrProvince", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setStateOrProvince", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("CountryCode", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setCountryCode", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("CountryName", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setCountryName", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("ZipCode", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setZipCode", null, XmlStringValueParser.getInstance()));
            // Longitude and Latitude go through the object instance of XmlDoubleValueParser rather
            // than the string parser used above.
            prototype.addOrReplaceNoEntityContentChildFactory("Longitude", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setLongitude", null, XmlDoubleValueParser.getObjectInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("Latitude", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setLatitude", null, XmlDoubleValueParser.getObjectInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("PoiCode", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setPoiCode", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("LocationId", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setLocationId", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("NearestLocationId", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setNearestLocationId", null, XmlStringValueParser.getInstance()));
            // GMTOffset and DSTRule use the integer object parser. The ids differ in type:
            // LocationId, NearestLocationId and CityId use the string parser, while Id below uses
            // the long parser.
            prototype.addOrReplaceNoEntityContentChildFactory("GMTOffset", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setGMTOffset", null, XmlIntegerValueParser.getObjectInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("DSTRule", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setDSTRule", null, XmlIntegerValueParser.getObjectInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("CityId", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setCityId", null, XmlStringValueParser.getInstance()));
            prototype.addOrReplaceNoEntityContentChildFactory("Id", XmlMemberFunctionWrapperImpl.create(
                    Location.class, "setId", null, XmlLongValueParser.getObjectInstance()));

            return prototype;
        }
    }
}
