/*
 * Top of the reverse-geocoding tree: turns the response element into a ReverseGeoCodingResponse
 * and stores it in an LiResponse. Its prototype knows one child, ReverseGeoCodingData, whose
 * factory in turn brings in City. This makes this factory the entry point for the three-level
 * chain of response, data and City. acceptChildNode sets the finished object as the LiResponse
 * main child, and createNode starts each element with an empty ReverseGeoCodingResponse.
 */
package com.welderel.geocoding;

import com.galletix.request.prototype.LiResponse;
import com.welderel.utils.xml.parser.XmlEntityNode;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryNodeFactory;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryPrototypeFactory;
import com.welderel.utils.xml.parser.XmlEntityPrototype;
import com.welderel.utils.xml.parser.XmlNode;
import com.welderel.utils.xml.parser.XmlParserException;

public final class ReverseGeoCodingResponsePrototype {
	public static class PrototypeFactoryAndFactory implements XmlEntityNodeFactoryPrototypeFactory<ReverseGeoCodingResponse>, XmlEntityNodeFactoryNodeFactory<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse> {

		@Override
		public XmlEntityPrototype<ReverseGeoCodingResponse> createPrototype()
				throws XmlParserException {

			@SuppressWarnings("unchecked")
			final XmlEntityPrototype<ReverseGeoCodingResponse> prototype = new XmlEntityPrototype<ReverseGeoCodingResponse>();
			
			// The response has no leaf fields of its own; all of its content arrives through this
			// single child name.
			prototype.addOrReplaceChildFactory("ReverseGeoCodingData", ReverseGeoCodingDataPrototype.createNodeFactory());
			
			return prototype;
		}

		@Override
		public void acceptChildNode(final LiResponse<ReverseGeoCodingResponse> parent, final Object child,
				final Object hint) {
			// A child of any other type is skipped, leaving the main child of the LiResponse as it
			// was.
			if (child instanceof ReverseGeoCodingResponse)
			{
				parent.setMainChild((ReverseGeoCodingResponse)child);
			}
		}

		@Override
		public XmlNode createNode(final LiResponse<ReverseGeoCodingResponse> parent,
				XmlEntityPrototype<ReverseGeoCodingResponse> prototype, final Object hint) {
			return new XmlEntityNode<ReverseGeoCodingResponse>(new ReverseGeoCodingResponse(), prototype);
		}
		
		

	}
	
	public static XmlEntityNodeFactoryImpl<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse> createNodeFactory()
	{
		final PrototypeFactoryAndFactory prototypeFactoryAndFactory = new PrototypeFactoryAndFactory();
		@SuppressWarnings("unchecked")
		final XmlEntityNodeFactoryImpl<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse> nodeFactory = new XmlEntityNodeFactoryImpl<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse>(prototypeFactoryAndFactory, prototypeFactoryAndFactory);
		return nodeFactory;
	}
}
