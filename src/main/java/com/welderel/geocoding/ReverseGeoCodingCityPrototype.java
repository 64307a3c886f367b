/*
 * Describes how a City element becomes a ReverseGeoCodingCity inside a ReverseGeoCodingData. The
 * nested class plays two roles at once. createPrototype builds a table that maps each leaf child
 * name to a setter on ReverseGeoCodingCity, paired with a parser for its value. createNode wraps a
 * fresh ReverseGeoCodingCity with that table in an XmlEntityNode, and acceptChildNode hands the
 * finished object to its parent. createNodeFactory joins both roles into one
 * XmlEntityNodeFactoryImpl, which ReverseGeoCodingDataPrototype registers under the name City.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.XmlDoubleValueParser;
import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlIntegerValueParser;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlStringValueParser;

public final class ReverseGeoCodingCityPrototype {
	/**
	 * One instance implements both factory interfaces, so it supplies the prototype and the
	 * per-element nodes alike; it has no fields, so sharing it between the two roles carries no
	 * state.
	 */
	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<ReverseGeoCodingCity>, XmlEntityNodeFactoryNodeFactory<ReverseGeoCodingData, ReverseGeoCodingCity> {

		@Override
		public XmlEntityPrototype<ReverseGeoCodingCity> createPrototype()
				throws XmlParserException {

			@SuppressWarnings("unchecked")
			final XmlEntityPrototype<ReverseGeoCodingCity> prototype = new XmlEntityPrototype<ReverseGeoCodingCity>();
			
			// Each setter is named only by this string, so renaming a setter on
			// ReverseGeoCodingCity means changing the matching string here too.
			prototype.addOrReplaceNoEntityContentChildFactory("cityId", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setCityId",null, XmlStringValueParser.getInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("cityName", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setCityName",null, XmlStringValueParser.getInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("stateCode", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setStateCode",null, XmlStringValueParser.getInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("countryCode", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setCountryCode",null, XmlStringValueParser.getInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("timeZone", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setTimeZone",null, XmlStringValueParser.getInstance()));
			// mobileSupport, timeOffset and destOffset use the Integer object parser, and latitude
			// and longitude use the Double object parser; every other field here uses the string
			// parser.
			prototype.addOrReplaceNoEntityContentChildFactory("mobileSupport", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setMobileSupport",null, XmlIntegerValueParser.getObjectInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("weatherCode", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setWeatherCode",null, XmlStringValueParser.getInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("latitude", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setLatitude",null, XmlDoubleValueParser.getObjectInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("longitude", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setLongitude",null, XmlDoubleValueParser.getObjectInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("timeOffset", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setTimeOffset",null, XmlIntegerValueParser.getObjectInstance()));
			prototype.addOrReplaceNoEntityContentChildFactory("destOffset", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingCity.class,"setDestOffset",null, XmlIntegerValueParser.getObjectInstance()));
			
			return prototype;
		}

		@Override
		public void acceptChildNode(final ReverseGeoCodingData parent, final Object child,
				final Object hint) {
			// Anything that is not a ReverseGeoCodingCity is ignored, so a stray child object
			// leaves the parent untouched.
			if (child instanceof ReverseGeoCodingCity)
			{
				parent.setCity((ReverseGeoCodingCity)child);
			}
		}

		@Override
		public XmlNode createNode(final ReverseGeoCodingData parent,
				XmlEntityPrototype<ReverseGeoCodingCity> prototype, final Object hint) {
			// Every call builds a new ReverseGeoCodingCity, so each City element fills its own
			// object; the parent and hint arguments are not used.
			return new XmlEntityNode<ReverseGeoCodingCity>(new ReverseGeoCodingCity(), prototype);
		}
		
		

	}
	
	/**
	 * Each call returns a new factory built around a new instance, so callers never share one.
	 */
	public static XmlEntityNodeFactoryImpl<ReverseGeoCodingData, ReverseGeoCodingCity> createNodeFactory()
	{
		final PrototypeFactoryAndFactory prototypeFactoryAndFactory = new PrototypeFactoryAndFactory();
		@SuppressWarnings("unchecked")
		final XmlEntityNodeFactoryImpl<ReverseGeoCodingData, ReverseGeoCodingCity> nodeFactory = new XmlEntityNodeFactoryImpl<ReverseGeoCodingData, ReverseGeoCodingCity>(prototypeFactoryAndFactory, prototypeFactoryAndFactory);
		return nodeFactory;
	}
}
