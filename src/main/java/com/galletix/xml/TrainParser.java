/*
 * Builds a TrainType from a train element. The four attributes of the opening tag are read first.
 * A pull loop then walks the children. TrainLeg, Contacts, CalendarEvents and Events are handed to
 * their own parsers. A fixed set of text children is collected and stored through a setter when
 * each one closes. Any other child is skipped. The method returns on the train's END_TAG and
 * throws on a START_DOCUMENT or if the document ends before that tag.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.TrainType;
import com.galletix.schemas.itinerary.TripPurpose;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrainParser extends BaseXmlParser {
	
	/**
	 * Requires the parser on the START_TAG named tagName. The train is returned while the parser
	 * is still on its END_TAG, so the caller must advance.
	 */
	public static TrainType parseTrain(final XmlPullParser parser, final String tagName) throws IOException, XmlPullParserException {
		
		final int eventType = parser.getEventType();
		final String parserTagName = parser.getName();
		if (eventType != XmlPullParser.START_TAG || !parserTagName.equals(tagName)) {
			throw new XmlPullParserException("Unexpected end of parsing");
		}
		
		final TrainType train = new TrainType();
		train.setId(parseString(parser.getAttributeValue(null, "Id")));
		train.setState(parseString(parser.getAttributeValue(null, "State")));
		// LastUpdate goes through parseDate and Version through parseInteger. Id and State stay
		// strings.
		train.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
		train.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));
		
		// inField means a text-valued child is open and its text is being collected. inOuter means
		// that child is a mapped field, named by childName, still to be stored at its END_TAG.
		boolean inField = false;
		boolean inOuter = false;
		int next = parser.next();
		String childName = null;
		String text = null;
		while (next != XmlPullParser.END_DOCUMENT) {
			switch (next) {
				case XmlPullParser.START_DOCUMENT:
					throw new XmlPullParserException("Unexpected START_DOCUMENT");
				
				case XmlPullParser.START_TAG:
					
					// An element nested inside a text field is dropped whole. Text that follows it
					// can still overwrite text.
					if (inField) {
						skipElement(parser);
					} else {
						
						childName = parser.getName();
						// Each case compares the full name after the hash matches, so a constant
						// alone never selects a branch.
						int hash = stringHash(childName);
						boolean found = false;
						switch (hash) {
							case 1286895806: {
								if ("TrainLeg".equals(childName)) {
									// Legs accumulate. Each TrainLeg child is parsed separately
									// and appended to the list from getTrainLegs, so legs keep
									// their document order.
									train.getTrainLegs().add(ItinerarySegmentParser
											.parseItinerarySegment(parser, "TrainLeg"));
									found = true;
								}
								break;
							}
							case -1319321916: {
								if ("Contacts".equals(childName)) {
									train.setContacts(
											ContactListParser.parseContactList(parser, childName));
									found = true;
								}
								break;
							}
							case -1172735292: {
								if ("CalendarEvents".equals(childName)) {
									// Contacts and calendar events go through setters, so a second
									// such child replaces the first rather than adding to it.
									train.setSegments(CalendarEventParser
											.parseCalendarEvents(parser, "CalendarEvents", null));
									found = true;
								}
								break;
							}
							case -71137530: {
								if ("Events".equals(childName)) {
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
						
						// This switch runs even after a nested parser took the element. Its case
						// values all differ from those of the switch above, so inOuter is not set
						// for those four children.
						switch (hash) {
							case -1172457433: {
								if ("Notes".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -144572377: {
								if ("Purpose".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case 1907672: {
								if ("ConfirmationNumber".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -512000427: {
								if ("BookingConfirmationNumber".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case 1434063345: {
								if ("BookingItineraryNumber".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -585580220: {
								if ("Name".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -1172678140: {
								if ("BookingWebsitePhoneNumber".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case 1726847106: {
								if ("PNR".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -1172331084: {
								if ("LastModifierId".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -218418572: {
								if ("CreatorId".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -71496576: {
								if ("ClientId".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -438305307: {
								if ("Creator".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -1098926836: {
								if ("LastModifier".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -1172641539: {
								if ("BookingWebsiteName".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -1466099369: {
								if ("BookingDate".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							case -71505410: {
								if ("BookingWebsiteUrl".equals(childName)) {
									inOuter = true;
								}
								break;
							}
							default:
						}
						
						if (found) {
							//already read
							
							inField = false;
							childName = null;
							inOuter = false;
						} else if (inOuter) {
							// An open mapped child sets inField so that its TEXT is captured and
							// its END_TAG stores the value instead of ending the train.
							inField = true;
						} else {
							skipElement(parser);
							//not used; not mapped to object
							
							childName = null;
							inOuter = false;
							inField = false;
						}
					}
					break;
				
				case XmlPullParser.END_TAG:
					// With no mapped child open, this END_TAG is the train's own, so the object is
					// returned with whatever fields have been set so far.
					if (!inField) {
						return train;
					}
					
					if (inOuter) {
						final String name = parser.getName();
						final int hash = stringHash(name);
						// childName still names the opened child, so a closing tag whose hash
						// differs aborts the whole parse.
						if (hash != (childName == null ? 0 : stringHash(childName))) {
							throw new XmlPullParserException(
									"unexpected end of element: " + name);
						}
						
						// Each case here checks childName again, and inOuter is cleared only when
						// the setter actually ran.
						switch (hash) {
							case 1726847106: {
								if ("PNR".equals(childName)) {
									train.setPnr(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -585580220: {
								if ("Name".equals(childName)) {
									train.setTrainName(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -512000427: {
								if ("BookingConfirmationNumber".equals(childName)) {
									train.setBookingConfirmationNumber(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -1098926836: {
								if ("LastModifier".equals(childName)) {
									train.setLastModifier(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -1172678140: {
								if ("BookingWebsitePhoneNumber".equals(childName)) {
									train.setBookingWebsitePhoneNumber(parseString(text));
									inOuter = false;
								}
								break;
							}
							case 1434063345: {
								if ("BookingItineraryNumber".equals(childName)) {
									train.setBookingItineraryNumber(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -1172641539: {
								if ("BookingWebsiteName".equals(childName)) {
									train.setBookingWebsiteName(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -1172457433: {
								if ("Notes".equals(childName)) {
									train.setNotes(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -71496576: {
								if ("ClientId".equals(childName)) {
									train.setClientId(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -71505410: {
								if ("BookingWebsiteUrl".equals(childName)) {
									train.setBookingWebsiteUrl(parseString(text));
									inOuter = false;
								}
								break;
							}
							case 1907672: {
								if ("ConfirmationNumber".equals(childName)) {
									train.setConfirmationNumber(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -1172331084: {
								if ("LastModifierId".equals(childName)) {
									train.setLastModifierId(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -218418572: {
								if ("CreatorId".equals(childName)) {
									train.setCreatorId(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -438305307: {
								if ("Creator".equals(childName)) {
									train.setCreator(parseString(text));
									inOuter = false;
								}
								break;
							}
							case -1466099369: {
								if ("BookingDate".equals(childName)) {
									// BookingDate is the only text child parsed as a date. It is
									// stored through setDate.
									train.setDate(parseDate(text));
									inOuter = false;
								}
								break;
							}
							case -144572377: {
								if ("Purpose".equals(childName)) {
									// The Purpose text becomes a string first and is then mapped
									// by TripPurpose.parsePurpose before it reaches setPosition.
									train.setPosition(TripPurpose
											.parsePurpose(parseString(text)));
									inOuter = false;
								}
								break;
							}
							default:
								inOuter = false;
						}
					}
					inField = false;
					text = null;
					break;
				
				case XmlPullParser.TEXT:
					// Whitespace between children arrives as TEXT outside a field and resets
					// text to null. An empty element gets no TEXT event, so its setter
					// receives the parse of null.
					text = inField ? parser.getText() : null;
					break;
			}
			next = parser.next();
		}
		
		// Reaching END_DOCUMENT means the train element was never closed.
		throw new XmlPullParserException("Unexpected end of parsing");
	}
}
