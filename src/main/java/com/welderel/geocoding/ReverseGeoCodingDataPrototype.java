/*
 * Describes how a ReverseGeoCodingData element is read within a ReverseGeoCodingResponse. Its
 * prototype has one nested entity child, City, built by the factory from
 * ReverseGeoCodingCityPrototype. It also has one leaf child, distance, which is parsed as a Long
 * and passed to setDistance. Finished data objects are appended to the response through
 * addReverseGeoCodingData. createNodeFactory packages the dual-role class the same way the City
 * and response factories do.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlLongValueParser;
import com.welderel.utils.xml.parser.XmlMemberFunctionWrapperImpl;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;

public final class ReverseGeoCodingDataPrototype {
	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<ReverseGeoCodingData>, XmlEntityNodeFactoryNodeFactory<ReverseGeoCodingResponse, ReverseGeoCodingData> {

		@Override
		public XmlEntityPrototype<ReverseGeoCodingData> createPrototype()
				throws XmlParserException {

			@SuppressWarnings("unchecked")
			final XmlEntityPrototype<ReverseGeoCodingData> prototype = new XmlEntityPrototype<ReverseGeoCodingData>();
			
			// City is registered through a full node factory rather than a setter because it has
			// children of its own; a new factory is built on every createPrototype call.
			prototype.addOrReplaceChildFactory("City", ReverseGeoCodingCityPrototype.createNodeFactory());
			prototype.addOrReplaceNoEntityContentChildFactory("distance", XmlMemberFunctionWrapperImpl.create(ReverseGeoCodingData.class,"setDistance",null, XmlLongValueParser.getObjectInstance()));
			
			return prototype;
		}

		@Override
		public void acceptChildNode(final ReverseGeoCodingResponse parent, final Object child,
				final Object hint) {
			// Children of other types are dropped; matching ones are added rather than set, so one
			// response can receive several data entries.
			if (child instanceof ReverseGeoCodingData)
			{
				parent.addReverseGeoCodingData((ReverseGeoCodingData)child);
			}
		}

		@Override
		public XmlNode createNode(final ReverseGeoCodingResponse parent,
				XmlEntityPrototype<ReverseGeoCodingData> prototype, final Object hint) {
			return new XmlEntityNode<ReverseGeoCodingData>(new ReverseGeoCodingData(), prototype);
		}
		
		

	}
	
	public static XmlEntityNodeFactoryImpl<ReverseGeoCodingResponse, ReverseGeoCodingData> createNodeFactory()
	{
		final PrototypeFactoryAndFactory prototypeFactoryAndFactory = new PrototypeFactoryAndFactory();
		@SuppressWarnings("unchecked")
		final XmlEntityNodeFactoryImpl<ReverseGeoCodingResponse, ReverseGeoCodingData> nodeFactory = new XmlEntityNodeFactoryImpl<ReverseGeoCodingResponse, ReverseGeoCodingData>(prototypeFactoryAndFactory, prototypeFactoryAndFactory);
		return nodeFactory;
	}
}
