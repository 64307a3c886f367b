/*
 * Builds a DateDuration from the from and to attributes of one element. Any nested elements are
 * skipped, and the element's end tag ends the parse. XmlPullParserException is thrown if the
 * parser is not on the expected start tag or if the document ends first.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.DateDuration;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DateDurationParser extends BaseXmlParser {

	public static DateDuration parse(XmlPullParser xpp, String tag) throws IOException, XmlPullParserException {
		int eventType = xpp.getEventType();
		String name = xpp.getName();

		if (eventType == XmlPullParser.START_TAG && name.equals(tag)) {
			DateDuration instance = new DateDuration();

			// Both dates are parsed with parseDate while the parser is still on the START_TAG,
			// before next() moves past the attributes.
			instance.setFrom(parseDate(xpp.getAttributeValue(null, "from")));
			instance.setTo(parseDate(xpp.getAttributeValue(null, "to")));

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
					// Children have already been skipped, so the first END_TAG closes this
					// element.
					return instance;
				}

				eventType = xpp.next();
			}
		}

		throw new XmlPullParserException("Unexpected end of parsing");
	}

}
