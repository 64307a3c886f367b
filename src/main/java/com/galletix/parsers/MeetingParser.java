/*
 * Builds a Meeting from the element under the cursor. It copies the four common attributes,
 * delegates location, contacts and events subtrees to their parsers, and fills leaf fields from
 * the text buffered before each closing tag. Returns at the first closing tag named embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Meeting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeetingParser extends BaseParser {

	private MeetingParser() {
	}

	/**
	 * Returns null without advancing the parser unless it is on an opening tag named embracingTag.
	 * If input ends first, the partly built meeting is returned.
	 */
	public static Meeting parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		Meeting item = null;
		String name = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new Meeting();
			item.setId(BaseParser.parseString(parser.getAttributeValue(null, "Id")));
			item.setLastUpdate(BaseParser.parseDateTime(parser.getAttributeValue(null, "LastUpdate")));
			item.setState(BaseParser.parseString(parser.getAttributeValue(null, "State")));
			item.setVersion(BaseParser.parseInt(parser.getAttributeValue(null, "Version")));

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					// The first pass sees the Meeting opening tag itself, since eventType has not
					// been advanced yet.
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
								// Passes the meeting under construction to the events parser along
								// with the cursor.
								item.setEvents(EventListParser.parse(parser, "Events", item));
								break;
						}
						break;
					case XmlPullParser.TEXT:
						name = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						// Tested before the field switch, so the embracing closing tag never
						// reaches it.
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case -71496576:
								item.setClientId(BaseParser.parseString(name));
								break;
							case 1726847106:
								item.setPNR(BaseParser.parseString(name));
								break;
							case -658761346:
								item.setTitle(BaseParser.parseString(name));
								break;
							case -878716814:
								// The local date-time and the UTC value are separate fields,
								// filled by parseLocalDateTime and parseDateTime respectively.
								item.setDateTime(BaseParser.parseLocalDateTime(name));
								break;
							case 1948093437:
								item.setDateTimeUTC(BaseParser.parseDateTime(name));
								break;
							case -878739413:
								// Duration is parsed as an int; any unit is not visible here.
								item.setDuration(BaseParser.parseInt(name));
								break;
							case 1907672:
								item.setConfirmationNumber(BaseParser.parseString(name));
								break;
							case -438305307:
								item.setCreator(BaseParser.parseString(name));
								break;
							case -1098926836:
								item.setLastModifier(BaseParser.parseString(name));
								break;
							case -218418572:
								item.setCreatorId(BaseParser.parseString(name));
								break;
							case -1172331084:
								item.setLastModifierId(BaseParser.parseString(name));
								break;
							case -1172457433:
								item.setNotes(BaseParser.parseString(name));
								break;
						}
						// Reset after each closing tag so that text cannot carry over to a later
						// element that has none.
						name = null;
						break;
				}
				eventType = parser.next();
			}
		}

		return item;
	}
}
