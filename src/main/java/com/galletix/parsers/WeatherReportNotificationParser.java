/*
 * Reads a WeatherReportNotification from a pull parser that sits on the enclosing start tag. It
 * reads the id attribute first, then walks parser events until the matching end tag. Text is held
 * until a child element closes and is then stored in the field that the closing name selects.
 * Element names are matched by their hashCodeOf value, not by string comparison.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.WeatherReportNotification;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherReportNotificationParser extends BaseParser {

	private WeatherReportNotificationParser() {
	}

	/**
	 * Returns null unless the current event is a START_TAG named embracingTag. If the document
	 * ends before that tag closes, the partly filled object is returned.
	 */
	public static WeatherReportNotification parse(XmlPullParser xmlParser,
			String embracingTag) throws XmlPullParserException, IOException {
		WeatherReportNotification result = null;
		int parserEvent = xmlParser.getEventType();
		if (parserEvent == XmlPullParser.START_TAG
				&& xmlParser.getName().equals(embracingTag)) {
			result = new WeatherReportNotification();
			// Get the attributes
			result.setId(BaseParser.parseInt(xmlParser.getAttributeValue(null,
					"id")));
			String text = null;
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					String localName = xmlParser.getName();
					switch (hashCodeOf(localName)) {
					case -1466481233:
						// A matching start tag hands control to ParamParser, and its result is
						// appended to the param list.
						result.getParam().add(
								ParamParser.parse(xmlParser, "Param"));
						break;
					default:
						break;
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlParser.getName().equals(embracingTag)) {
						return result;
					}
					localName = xmlParser.getName();
					switch (hashCodeOf(localName)) {
					case -1466109483:
						result.setSoundPlayed(parseBoolean(text));
						break;
					case -878716814:
						result.setDateTimeLocal(BaseParser.parseDateTime(text));
						break;
					case -511686985:
						result.setDistance(parseDouble(text));
						break;
					case -364688618:
						result.setType(parseString(text));
						break;
					default:
						break;
					}
					// Clearing the text after every end tag stops one element's text from being
					// applied to a later element that has none.
					text = null;
					break;
				case XmlPullParser.TEXT:
					text = xmlParser.getText();
					break;
				}
				parserEvent = xmlParser.next();
			}
		}
		return result;
	}

}
