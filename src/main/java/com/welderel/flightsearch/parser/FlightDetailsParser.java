/*
 * Builds a FlightDetails from the carrier-code, carrier-name and number attributes of one element.
 * Any nested elements are skipped, and the element's end tag ends the parse.
 * XmlPullParserException is thrown if the parser is not on the expected start tag or if the
 * document ends first.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.FlightDetails;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightDetailsParser extends BaseXmlParser {

	public static FlightDetails parse(XmlPullParser xpp, String tag) throws IOException, XmlPullParserException {
		int eventType = xpp.getEventType();
		String name = xpp.getName();

		if (eventType == XmlPullParser.START_TAG && name.equals(tag)) {
			FlightDetails instance = new FlightDetails();

			// All three attributes are read while the parser is still on the START_TAG. The number
			// goes through parseIntValue, and both carrier strings go through parseString.
			instance.setCarrierCode(parseString(xpp.getAttributeValue(null, "carrier-code")));
			instance.setCarrierName(parseString(xpp.getAttributeValue(null, "carrier-name")));
			instance.setNumber(parseIntValue(xpp.getAttributeValue(null, "number")));

			eventType = xpp.next();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					throw new XmlPullParserException("Unexpected START_DOCUMENT");

				case XmlPullParser.START_TAG:
					stringHash(xpp.getName());
					skipElement(xpp);
					break;

				case XmlPullParser.END_TAG:
					// Nested elements have already been skipped, so the first END_TAG here closes
					// this element.
					return instance;
				}

				eventType = xpp.next();
			}
		}

		throw new XmlPullParserException("Unexpected end of parsing");
	}

}
