/*
 * Builds an ItineraryInfo from the current element. It reads the four common attributes, delegates
 * location, contacts and events to their parsers, and fills leaf fields from the text captured
 * before each closing tag. Parsing stops at the first closing tag named embracingTag, or at the
 * end of the document.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.ItineraryInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItineraryInfoParser extends BaseParser {

	private ItineraryInfoParser() {
	}

	/**
	 * Precondition: the cursor is on an opening tag named embracingTag; otherwise null is returned
	 * and the parser is not advanced.
	 */
	public static ItineraryInfo parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		ItineraryInfo	item = null;
		String 			text = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new ItineraryInfo();
			// Attribute values come from the opening tag only, before the loop starts moving the
			// cursor.
			item.setId(BaseParser.parseString(parser.getAttributeValue(null, "Id")));
			item.setLastUpdate(BaseParser.parseDateTime(parser.getAttributeValue(null, "LastUpdate")));
			item.setState(BaseParser.parseString(parser.getAttributeValue(null, "State")));
			item.setVersion(BaseParser.parseInt(parser.getAttributeValue(null, "Version")));

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case -879153150:
								item.setLocation(LocationParser.parse(parser, "Location"));
								break;
							case -1319321916:
								item.setContacts(ContactListParser.parse(parser, "Contacts"));
								break;
							case -71137530:
								// The events parser receives this info object as well as the
								// cursor.
								item.setEvents(EventListParser.parse(parser, "Events", item));
								break;
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case 295884769:
								item.setCountryId(BaseParser.parseString(text));
								break;
							case -1465929834:
								item.setCountryName(BaseParser.parseString(text));
								break;
							case -71489871:
								item.setCity(BaseParser.parseString(text));
								break;
							case -585580220:
								item.setName(BaseParser.parseString(text));
								break;
							case -1466479460:
								// Start and end dates both use parseDateTime; city, country and
								// name fields stay strings.
								item.setStartDate(BaseParser.parseDateTime(text));
								break;
							case -71401006:
								item.setEndDate(BaseParser.parseDateTime(text));
								break;
							case 1726847106:
								item.setPNR(BaseParser.parseString(text));
								break;
							case 1907672:
								item.setConfirmationNumber(BaseParser.parseString(text));
								break;
							case -438305307:
								item.setCreator(BaseParser.parseString(text));
								break;
							case -1098926836:
								item.setLastModifier(BaseParser.parseString(text));
								break;
							case -218418572:
								item.setCreatorId(BaseParser.parseString(text));
								break;
							case -71496576:
								item.setClientId(BaseParser.parseString(text));
								break;
							case -1172331084:
								item.setLastModifierId(BaseParser.parseString(text));
								break;
							case -1172457433:
								item.setNotes(BaseParser.parseString(text));
								break;
							case -1025668745:
								// The unassigned flag is the only boolean here and goes through
								// parseBoolean.
								item.setIsUnassigned(BaseParser.parseBoolean(text));
								break;
						}
						// Cleared after every closing tag so that a following element with no text
						// yields null.
						text = null;
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
				}
				// Moves to the next event; END_DOCUMENT ends the loop and returns what has been
				// filled so far.
				eventType = parser.next();
			}
		}

		return item;
	}

}
