package com.galletix.xml;

import com.galletix.schemas.itinerary.TrainType;
import com.galletix.schemas.itinerary.TripPurpose;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a TrainType from one element: its attributes first, then its child elements. Returns at
 * that element's own closing tag.
 */
public class TrainParser extends BaseXmlParser {
	
	/**
	 * The parser must be on the START_TAG named tagName. It is left on the matching END_TAG, so
	 * the caller's next() moves past it. Reaching END_DOCUMENT first throws.
	 */
	public static TrainType parseTrain(final XmlPullParser parser, final String tagName) throws IOException, XmlPullParserException {
		
		final int eventType = parser.getEventType();
		final String parserTagName = parser.getName();
		// The event type is tested first, so the name is only compared when the parser is on a
		// START_TAG.
		if (eventType != XmlPullParser.START_TAG || !parserTagName.equals(tagName)) {
			throw new XmlPullParserException("Unexpected end of parsing");
		}
		
		final TrainType train = new TrainType();
		// An absent attribute comes back from getAttributeValue as null and is passed on to the
		// parse helper as null.
		train.setId(parseString(parser.getAttributeValue(null, "Id")));
		train.setState(parseString(parser.getAttributeValue(null, "State")));
		train.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
		train.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));
		
		// inField means a text-valued child is open and its text is being collected. inOuter means
		// that child is a mapped field, named by children, still to be stored at its END_TAG.
		boolean inField = false;
		boolean inOuter = false;
		int eventIterator = parser.next();
		String children = null;
		String templateValue = null;
		while (eventIterator != XmlPullParser.END_DOCUMENT) {
			switch (eventIterator) {
				case XmlPullParser.START_DOCUMENT:
					throw new XmlPullParserException("Unexpected START_DOCUMENT");
				
				case XmlPullParser.START_TAG:
					
					// An element nested inside a text field is dropped whole. Text that follows it
					// can still overwrite templateValue.
					if (inField) {
						skipElement(parser);
					} else {
						
						children = parser.getName();
						int hash = stringHash(children);
						boolean found = false;
						// Each case value is what stringHash gives for the name tested inside it.
						// The equals check stops another name with the same hash from matching.
						switch (hash) {
							case 1286895806: {
								if ("TrainLeg".equals(children)) {
									// Each TrainLeg appends, so repeated legs keep document order.
									// Contacts and CalendarEvents replace their value, so the last
									// one wins.
									train.getTrainLegs().add(ItinerarySegmentParser
											.parseItinerarySegment(parser, "TrainLeg"));
									found = true;
								}
								break;
							}
							case -1319321916: {
								if ("Contacts".equals(children)) {
									train.setContacts(
											ContactListParser.parseContactList(parser, children));
									found = true;
								}
								break;
							}
							case -1172735292: {
								if ("CalendarEvents".equals(children)) {
									train.setSegments(CalendarEventParser
											.parseCalendarEvents(parser, "CalendarEvents", null));
									found = true;
								}
								break;
							}
							case -71137530: {
								if ("Events".equals(children)) {
									// train is passed while it is still being filled. Only children
									// that came before Events have been stored on it.
									train.setEvents(
											EventListParser.parseEventList(parser, "Events",
											                               train));
									found = true;
								}
								break;
							}
							default:
						}
						
						// Text-valued children are only flagged here. Their value is stored when
						// their END_TAG arrives.
						switch (hash) {
							case -1172457433: {
								if ("Notes".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -144572377: {
								if ("Purpose".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case 1907672: {
								if ("ConfirmationNumber".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -512000427: {
								if ("BookingConfirmationNumber".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case 1434063345: {
								if ("BookingItineraryNumber".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -585580220: {
								if ("Name".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -1172678140: {
								if ("BookingWebsitePhoneNumber".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case 1726847106: {
								if ("PNR".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -1172331084: {
								if ("LastModifierId".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -218418572: {
								if ("CreatorId".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -71496576: {
								if ("ClientId".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -438305307: {
								if ("Creator".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -1098926836: {
								if ("LastModifier".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -1172641539: {
								if ("BookingWebsiteName".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -1466099369: {
								if ("BookingDate".equals(children)) {
									inOuter = true;
								}
								break;
							}
							case -71505410: {
								if ("BookingWebsiteUrl".equals(children)) {
									inOuter = true;
								}
								break;
							}
							default:
						}
						
						// Relies on the nested parser stopping on the child's own END_TAG. A stray
						// END_TAG reaching the loop would end this element early.
						if (found) {
							//already read
							
							inField = false;
							children = null;
							inOuter = false;
						} else if (inOuter) {
							inField = true;
						} else {
							// An unknown child is skipped whole, so its END_TAG never reaches the
							// END_TAG branch.
							skipElement(parser);
							//not used; not mapped to object
							
							children = null;
							inOuter = false;
							inField = false;
						}
					}
					break;
				
				case XmlPullParser.END_TAG:
					// With no field open, the only END_TAG this loop can see is the closing tag of
					// tagName itself.
					if (!inField) {
						return train;
					}
					
					if (inOuter) {
						final String name = parser.getName();
						final int hash = stringHash(name);
						// Only the hashes are compared here. The exact name check happens inside
						// the switch.
						if (hash != (children == null ? 0 : stringHash(children))) {
							throw new XmlPullParserException(
									"unexpected end of element: " + name);
						}
						
						switch (hash) {
							case 1726847106: {
								if ("PNR".equals(children)) {
									train.setPnr(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -585580220: {
								if ("Name".equals(children)) {
									train.setTrainName(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -512000427: {
								if ("BookingConfirmationNumber".equals(children)) {
									train.setBookingConfirmationNumber(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -1098926836: {
								if ("LastModifier".equals(children)) {
									train.setLastModifier(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -1172678140: {
								if ("BookingWebsitePhoneNumber".equals(children)) {
									train.setBookingWebsitePhoneNumber(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case 1434063345: {
								if ("BookingItineraryNumber".equals(children)) {
									train.setBookingItineraryNumber(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -1172641539: {
								if ("BookingWebsiteName".equals(children)) {
									train.setBookingWebsiteName(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -1172457433: {
								if ("Notes".equals(children)) {
									train.setNotes(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -71496576: {
								if ("ClientId".equals(children)) {
									train.setClientId(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -71505410: {
								if ("BookingWebsiteUrl".equals(children)) {
									train.setBookingWebsiteUrl(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case 1907672: {
								if ("ConfirmationNumber".equals(children)) {
									train.setConfirmationNumber(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -1172331084: {
								if ("LastModifierId".equals(children)) {
									train.setLastModifierId(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -218418572: {
								if ("CreatorId".equals(children)) {
									train.setCreatorId(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -438305307: {
								if ("Creator".equals(children)) {
									train.setCreator(parseString(templateValue));
									inOuter = false;
								}
								break;
							}
							case -1466099369: {
								// BookingDate is parsed as a date and stored through setDate.
								if ("BookingDate".equals(children)) {
									train.setDate(parseDate(templateValue));
									inOuter = false;
								}
								break;
							}
							case -144572377: {
								// Purpose text goes through TripPurpose.parsePurpose and is stored
								// through setPosition.
								if ("Purpose".equals(children)) {
									train.setPosition(TripPurpose
											.parsePurpose(parseString(templateValue)));
									inOuter = false;
								}
								break;
							}
							default:
								inOuter = false;
						}
					}
					// Cleared so one field's text never carries into the next field.
					inField = false;
					templateValue = null;
					break;
				
				case XmlPullParser.TEXT:
					// Whitespace between children arrives as TEXT outside a field and resets
					// templateValue to null. An empty element gets no TEXT event, so its setter
					// receives the parse of null.
					templateValue = inField ? parser.getText() : null;
					break;
			}
			eventIterator = parser.next();
		}
		
		throw new XmlPullParserException("Unexpected end of parsing");
	}
}
