/*
 * Builds a Location from a flat element made only of leaf children. Opening tags are ignored, and
 * text is buffered until each closing tag, where the tag name selects the field and converter. The
 * Id attribute is read as a long.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Location;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocationParser extends BaseParser {

	private LocationParser() {
	}

	/**
	 * Requires the cursor on an opening tag named embracingTag; otherwise null is returned with
	 * the parser untouched. It returns on the matching closing tag, so a caller's next() moves
	 * past it.
	 */
	public static Location parse (XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		Location item = null;
		String name = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new Location();
			item.setId(BaseParser.parseLong(parser.getAttributeValue(null, "Id")));

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						// Opening tags need no handling because every field is a leaf read at its
						// closing tag.
						break;
					case XmlPullParser.TEXT:
						name = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case -1172310128:
								item.setNumber(BaseParser.parseString(name));
								break;
							case -1172334617:
								item.setStreet(BaseParser.parseString(name));
								break;
							case -1246081653:
								item.setZipCode(BaseParser.parseString(name));
								break;
							case -71489871:
								item.setCity(BaseParser.parseString(name));
								break;
							case 1066900882:
								item.setCityId(BaseParser.parseString(name));
								break;
							case -878720835:
								item.setStateOrProvince(BaseParser.parseString(name));
								break;
							case -438205808:
								item.setCountryCode(BaseParser.parseString(name));
								break;
							case -1465929834:
								item.setCountryName(BaseParser.parseString(name));
								break;
							case 2221790:
								// Latitude and longitude go through parseDouble, and GMT offset
								// and DST rule through parseInt; the remaining fields stay
								// strings.
								item.setLatitude(BaseParser.parseDouble(name));
								break;
							case 2045193:
								item.setLongitude(BaseParser.parseDouble(name));
								break;
							case -1467152154:
								item.setMapIndicator(BaseParser.parseString(name));
								break;
							case -512120264:
								item.setLocationId(BaseParser.parseString(name));
								break;
							case -879103337:
								item.setNearestLocationId(BaseParser.parseString(name));
								break;
							case -145492250:
								item.setGMTOffset(BaseParser.parseInt(name));
								break;
							case -659402494:
								item.setDSTRule(BaseParser.parseInt(name));
								break;
							case -1245916165:
								item.setPoiCode(BaseParser.parseString(name));
								break;
							case -585580220:
								item.setName(BaseParser.parseString(name));
								break;
						}
						// Cleared so that an empty element sets its field from null instead of
						// reusing the previous element's text.
						name = null;
						break;
				}
				// END_DOCUMENT before the closing tag ends the loop, and the partly filled
				// location is returned.
				eventType = parser.next();
			}
		}

		return item;
	}

}
