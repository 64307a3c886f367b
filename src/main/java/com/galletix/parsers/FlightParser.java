/*
 * Builds a Flight from the XML element the pull parser is positioned on. It reads four attributes
 * from the opening tag, then walks events until the matching closing tag. Opening tags for nested
 * structures are handed to other parsers, which consume that subtree and return the built object.
 * Simple child elements are handled by keeping the latest text event and assigning it when the
 * element's closing tag arrives. The item is returned at the first closing tag named embracingTag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Flight;
import com.welderel.utils.Wlg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightParser extends BaseParser {

	/**
	 * Log tag for the Wlg calls below.
	 */
	private static final String TAG = FlightParser.class.getSimpleName();

	private FlightParser() {
	}

	/**
	 * Precondition: the parser must sit on an opening tag named embracingTag; otherwise this
	 * returns null without consuming any event. If the document ends before the matching closing
	 * tag, the partly filled item is returned. Parser and I/O exceptions propagate to the caller.
	 */
	public static Flight parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		Flight			item = null;
		// Holds the content of the most recent TEXT event since the last closing tag, or null if
		// there has been none.
		String			text = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new Flight();
			// Attributes are looked up with no namespace; XmlPullParser gives null for an absent
			// attribute, and that null goes straight to the BaseParser converter.
			item.setId(BaseParser.parseString(parser.getAttributeValue(null, "Id")));
			item.setLastUpdate(BaseParser.parseDateTime(parser.getAttributeValue(null, "LastUpdate")));
			item.setState(BaseParser.parseString(parser.getAttributeValue(null, "State")));
			item.setVersion(BaseParser.parseInt(parser.getAttributeValue(null, "Version")));

			// On the first pass eventType still holds the embracing opening tag, so that tag
			// itself goes through the START_TAG switch before any child does.
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case -1319321916:
								item.setContacts(ContactListParser.parse(parser, "Contacts"));
								break;
							case -71137530:
								item.setEvents(EventListParser.parse(parser, "Events", item));
								break;
							case 1287110402:
								// Each occurrence appends one leg, so legs keep their document
								// order rather than replacing one another.
								item.getFlightLeg().add(FlightLegParser.parse(parser, "FlightLeg"));
								break;
							case -71142579:
								Wlg.i(TAG, "ArrivalFlightStatus parser");
								// FlightStatusParser returns while the cursor is still on its own
								// closing tag. The next() at the bottom of this loop steps over
								// that tag, so the status element's inner closing tags never reach
								// this parser's END_TAG switch.
								item.setArrivalFlightStatus(FlightStatusParser.parse(parser, "ArrivalFlightStatus"));
								break;
							case -1466346838:
								Wlg.i(TAG, "FlightStatus parser");
								item.setFlightStatus(FlightStatusParser.parse(parser, "FlightStatus"));
								break;
						}
						break;
					case XmlPullParser.END_TAG:
						// The name check comes before any hashing, so the first closing tag with
						// this name at any depth ends the parse and returns the item.
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case -1466253303:
								item.setActivityStatus(BaseParser.parseString(text));
								break;
							case -512000427:
								item.setBookingConfirmationNumber(text);
								break;
							case 1434063345:
								item.setBookingItineraryNumber(text);
								break;
							case -1172641539:
								item.setBookingWebsiteName(text);
								break;
							case -1172678140:
								item.setBookingWebsitePhoneNumber(text);
								break;
							case -658831385:
								item.setBaggageClaim(BaseParser.parseString(text));
								break;
							case 1726847106:
								item.setPNR(BaseParser.parseString(text));
								break;
							case -1466099369:
								item.setBookingDate(BaseParser.parseDateTime(text));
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
							case -584994935:
								item.setArrivalEstimated(BaseParser.parseDateTime(text));
								break;
							case -585151678:
								item.setDepartureEstimated(BaseParser.parseDateTime(text));
								break;
							case -1172457433:
								item.setNotes(BaseParser.parseString(text));
								break;
							case -71498316:
								item.setArrivalActual(BaseParser.parseDateTime(text));
								break;
							case -71712923:
								item.setDepartureActual(BaseParser.parseDateTime(text));
								break;
							case -218539725:
								item.setArrivalPreviousTerminal(text);
								break;
							case -1172290112:
								item.setDeparturePreviousTerminal(BaseParser.parseString(text));
								break;
							case -144555876:
								item.setArrivalPreviousGate(text);
								break;
							case 2219796:
								item.setDeparturePreviousGate(text);
								break;
							case -71379676:
								item.setTimeStatus(BaseParser.parseString(text));
								break;
							case -71505410:
								item.setBookingWebsiteUrl(text);
								break;
							// Unrecognised closing tags, including those of elements that hold
							// only child elements, are logged only when verbose logging is on;
							// otherwise they are skipped.
							default:
								if (Wlg.isVerboseEnabled()) {
									Wlg.v(TAG, "Unknown tag: " + parser.getName());
							}
							break;
						}
						// Cleared so that a later element with no text of its own gets null, not
						// this element's value. Whitespace between elements still arrives as a
						// TEXT event and is kept until the next closing tag.
						text = null;
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
				}
				// Advances one event. Reaching END_DOCUMENT stops the loop without a matching
				// closing tag.
				eventType = parser.next();
			}
		}

		// Reached with null when the precondition failed, or with the partial item when input ran
		// out.
		return item;
	}

}
