/*
 * Reads the itinerary element, whose children are structures and not text. Opening tags for the
 * info block and trip messages are stored through setters. Meetings, flights, hotels, car rentals
 * and trains are appended with addItem, so any number of them are kept in document order. Each
 * child parser consumes its own subtree, and this loop only watches for its own closing tag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Itinerary;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItineraryParser extends BaseParser {

	private ItineraryParser() {
	}

	/**
	 * Returns null without consuming input unless the cursor is on an opening tag named
	 * embracingTag. Otherwise it returns at the matching closing tag, or when the document ends.
	 */
	public static Itinerary parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		Itinerary 	item = null;
		String 		name = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new Itinerary();
			// The four attributes are read before the loop starts, while the cursor is still on
			// the opening tag.
			item.setId(BaseParser.parseString(parser.getAttributeValue(null, "Id")));
			item.setLastUpdate(BaseParser.parseDateTime(parser.getAttributeValue(null, "LastUpdate")));
			item.setState(BaseParser.parseString(parser.getAttributeValue(null, "State")));
			item.setVersion(BaseParser.parseInt(parser.getAttributeValue(null, "Version")));

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case 1067014928:
								item.setInfo(ItineraryInfoParser.parse(parser, "ItineraryInfo"));
								break;
							case -512053905:
								// Each of these kinds is appended, not replaced, so two flights
								// produce two entries.
								item.addItem(MeetingParser.parse(parser, "Meeting"));
								break;
							case -952326699:
								item.addItem(FlightParser.parse(parser, "Flight"));
								break;
							case -1172457656:
								item.addItem(HotelParser.parse(parser, "Hotel"));
								break;
							case -71257162:
								item.addItem(CarRentalParser.parse(parser, "CarRental"));
								break;
							case -878758568:
								item.addItem(TrainParser.parse(parser, "Train"));
								break;
							case -1466066289:
								item.setTripMessages(TripMessagesParser.parse(parser, "TripMessages"));
								break;
						}
						break;
					case XmlPullParser.TEXT:
						name = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						// Exits at the first closing tag with this name and leaves the cursor on
						// it for the caller.
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						switch (hashCodeOf(parser.getName())) {
						}
						name = null;
						break;
				}
				eventType = parser.next();
			}
		}

		return item;
	}
}
