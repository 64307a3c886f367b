/*
 * Builds a Hotel from the element under the parser cursor. It copies the Id, LastUpdate, State and
 * Version attributes, then delegates location, contacts and event subtrees to their own parsers.
 * Every other recognised child is a leaf whose text is converted and stored when its closing tag
 * is seen. Unknown closing tags are dropped silently, because this switch has no default branch.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.Hotel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelParser extends BaseParser {

	private HotelParser() {
	}

	/**
	 * Needs the cursor on an opening tag named embracingTag, or null comes back untouched. The
	 * method returns at the first closing tag of that name, before calling next(), so the caller's
	 * own loop advances past it.
	 */
	public static Hotel parse(XmlPullParser parser, String embracingTag) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		Hotel 	item = null;
		String 	text = null;

		if (eventType == XmlPullParser.START_TAG && parser.getName().equals(embracingTag)) {
			item = new Hotel();
			item.setId(BaseParser.parseString(parser.getAttributeValue(null, "Id")));
			item.setLastUpdate(BaseParser.parseDateTime(parser.getAttributeValue(null, "LastUpdate")));
			item.setState(BaseParser.parseString(parser.getAttributeValue(null, "State")));
			item.setVersion(BaseParser.parseInt(parser.getAttributeValue(null, "Version")));

			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
					// The first iteration dispatches the Hotel opening tag itself, since eventType
					// has not yet been advanced.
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
								// The event-list parser is given the hotel under construction
								// along with the parser.
								item.setEvents(EventListParser.parse(parser, "Events", item));
								break;
						}
						break;
					case XmlPullParser.END_TAG:
						// Checked before the field switch, so a nested element sharing
						// embracingTag's name would also end the parse here.
						if (parser.getName().equals(embracingTag)) {
							return item;
						}
						// case keys are hashCodeOf() values of the tag names
						switch (hashCodeOf(parser.getName())) {
							case 221160961:
								item.setFax(BaseParser.parseString(text));
								break;
							case -879032397:
								// Check-in and check-out go through parseLocalDateTime, while the
								// separate UTC variants below use parseDateTime.
								item.setCheckin(BaseParser.parseLocalDateTime(text));
								break;
							case -438653734:
								item.setCheckout(BaseParser.parseLocalDateTime(text));
								break;
							case -585580220:
								item.setName(BaseParser.parseString(text));
								break;
							case -1466377761:
								item.setBreakfast(BaseParser.parseString(text));
								break;
							case -511976260:
								item.setPhone(BaseParser.parseString(text));
								break;
							case 295687029:
								item.setRoomType(BaseParser.parseString(text));
								break;
							case -71502154:
								// Nights is the only integer leaf; daily price, total price,
								// currency and points are kept as strings.
								item.setNights(BaseParser.parseInt(text));
								break;
							case -879024263:
								item.setDailyPrice(BaseParser.parseString(text));
								break;
							case -878720834:
								item.setTotalPrice(BaseParser.parseString(text));
								break;
							case -511709913:
								item.setCurrency(BaseParser.parseString(text));
								break;
							case -71330600:
								item.setPoints(BaseParser.parseString(text));
								break;
							case 1797350:
								item.setMembershipNumber(BaseParser.parseString(text));
								break;
							case 1433734984:
								item.setMembershipName(BaseParser.parseString(text));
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
							case -1172457433:
								item.setNotes(BaseParser.parseString(text));
								break;
							case 1947679691:
								item.setCheckinUTC(BaseParser.parseDateTime(text));
								break;
							case 1947685745:
								item.setCheckoutUTC(BaseParser.parseDateTime(text));
								break;
							case -1172641539:
								item.setBookingWebsiteName(BaseParser.parseString(text));
								break;
							case -1172678140:
								item.setBookingWebsitePhoneNumber(BaseParser.parseString(text));
								break;
							case -71505410:
								item.setBookingWebsiteUrl(BaseParser.parseString(text));
								break;
						}
						// Resetting after every closing tag stops text from one leaf leaking into
						// a later empty leaf.
						text = null;
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
				}
				// If the document ends before the closing tag, the loop exits and the partial
				// hotel is returned below.
				eventType = parser.next();
			}
		}

		return item;
	}

}
