/*
 * Parses a wrapper element that holds one nested structure of a kind such as itinerary info,
 * meeting, flight, hotel, car rental or train. Each recognised opening tag is passed to its parser
 * and stored through a setter, so a repeated child of the same kind replaces the earlier one.
 * Closing tags add no data; they only end the parse when the name matches embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Item;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItemParser extends BaseParser {

	private ItemParser() {
	}


	/**
	 * Returns null and consumes nothing unless the cursor is on an opening tag named embracingTag.
	 */
	public static Item parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		Item item = null;
		String text = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new Item();

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case 1067014928:
								item.setItineraryInfo(ItineraryInfoParser.parse(parser, "ItineraryInfo"));
								break;
							case -512053905:
								item.setMeeting(MeetingParser.parse(parser, "Meeting"));
								break;
							case -952326699:
								item.setFlight(FlightParser.parse(parser, "Flight"));
								break;
							case -1172457656:
								item.setHotel(HotelParser.parse(parser, "Hotel"));
								break;
							case -71257162:
								item.setCarRental(CarRentalParser.parse(parser, "CarRental"));
								break;
							case -878758568:
								item.setTrain(TrainParser.parse(parser, "Train"));
								break;
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						// Returning here leaves the cursor on the closing tag for the caller to
						// advance.
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						switch (hashCodeOf(parser.getName())) {
						}
						text = null;
						break;
				}
				eventType = parser.next();
			}
		}

		return item;
	}

}
