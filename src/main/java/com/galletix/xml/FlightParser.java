/*
 * Builds a FlightType from one flight element. Four attributes are read on its start tag, and its
 * children are then consumed in one pull loop that keeps childHash, stringField, skippedChild and
 * text across events. Nested children are handed to the parser for their kind, with FlightLeg
 * children added one per occurrence through addLeg. Text-valued children are held until their end
 * tag and converted into a single field. The method returns on the first END_TAG outside a text
 * child and leaves the parser there, the same stopping point it expects from the parsers it calls.
 */
package com.galletix.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.TripPurpose;

/**
 * Reads one itinerary element into a FlightType. Its children are either delegated to other parsers
 * (status, contacts, calendar events, events, legs), stored from their text, or skipped when
 * unknown.
 */
public class FlightParser extends BaseXmlParser {

    /**
     * Must be called with the parser on the flight's start tag named finishTag; afterwards the
     * parser rests on that element's end tag. Children are matched by exact, case-sensitive name,
     * so the lowercase-initial tags below, such as activityStatus and baggageClaim, must appear in
     * that form or they are skipped.
     */
    public static FlightType parseFlight(final XmlPullParser parser, final String finishTag) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String currentTag = parser.getName();
        // The && order keeps equals from running on events other than a start tag; a mismatch here
        // reads nothing and falls through to the exception at the end.
        if (eventType == XmlPullParser.START_TAG && currentTag.equals(finishTag)) {
            FlightType result = new FlightType();
            // All attributes are taken before next(), since they are only readable on the start
            // tag. An absent attribute gives null from getAttributeValue, which is what the
            // converters then receive. Id and State stay strings, LastUpdate goes through
            // parseDate and Version through parseInteger.
            result.setId(parseString(parser.getAttributeValue(null, "Id")));
            result.setState(parseString(parser.getAttributeValue(null, "State")));
            result.setLastUpdate(parseDate(parser.getAttributeValue(null, "LastUpdate")));
            result.setVersion(parseInteger(parser.getAttributeValue(null, "Version")));
            eventType = parser.next();
            // Set at a text child's start tag and kept until its end tag, where it both validates
            // the closing name and selects the setter.
            int childHash = 0;
            // true while inside a text-valued child; elements nested in it are skipped
            boolean skippedChild = false;
            // Cleared at every end tag, so an empty child like <PNR/> reaches its converter with
            // null.
            String text = null;
            // Nonzero only while a recognised text child is open; the default case and the resets
            // after each child return it to zero.
            int stringField = 0;
            // Only the return in the END_TAG case ends the method normally; END_DOCUMENT first
            // means the flight element never closed.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case XmlPullParser.START_TAG:
                        // Inside an open text child, any nested start tag is passed to skipElement
                        // without a name lookup, so even a FlightLeg nested in Notes would not
                        // become a leg.
                        if (skippedChild)
                            skipElement(parser);
                        else {
                            currentTag = parser.getName();
                            // The hash narrows the choice and equals confirms it, so a colliding
                            // unknown tag ends with found false and stringField zero, and is
                            // skipped.
                            childHash = stringHash(currentTag);
                            boolean found = false;
                            switch(childHash) {
                                case -1466346838:
                                    if ("FlightStatus".equals(currentTag)) {
                                        found = true;
                                        // FlightStatus and ArrivalFlightStatus are read by the
                                        // same method, with currentTag as finishTag so either name
                                        // passes its start-tag check; the results go to departure
                                        // and arrival status respectively.
                                        result.setDepartureStatus(FlightStatusParser.parseFlightStatus(parser, currentTag));
                                    }
                                    break;
                                case -1319321916:
                                    if ("Contacts".equals(currentTag)) {
                                        found = true;
                                        result.setContacts(ContactListParser.parseContactList(parser, currentTag));
                                    }
                                    break;
                                case -1172735292:
                                    if ("CalendarEvents".equals(currentTag)) {
                                        found = true;
                                        // The literal CalendarEvents equals currentTag once the
                                        // equals check above has passed; the third argument is
                                        // null here.
                                        result.setSegments(CalendarEventParser.parseCalendarEvents(parser, "CalendarEvents", null));
                                    }
                                    break;
                                case -71142579:
                                    if ("ArrivalFlightStatus".equals(currentTag)) {
                                        found = true;
                                        result.setArrivalStatus(FlightStatusParser.parseFlightStatus(parser, currentTag));
                                    }
                                    break;
                                case -71137530:
                                    if ("Events".equals(currentTag)) {
                                        found = true;
                                        // The FlightType under construction is passed along,
                                        // carrying only the fields set by attributes and by
                                        // children that came before Events in the document.
                                        result.setEvents(EventListParser.parseEventList(parser, "Events", result));
                                    }
                                    break;
                                case 1287110402:
                                    if ("FlightLeg".equals(currentTag)) {
                                        found = true;
                                        // Unlike the other delegated children, legs are added
                                        // rather than set, one per FlightLeg element in document
                                        // order; parseFlightLeg returns on the leg's end tag,
                                        // which the loop's next() then steps past.
                                        result.addLeg(FlightLegParser.parseFlightLeg(parser, "FlightLeg"));
                                    }
                                    break;
                            }
                            if (!found) {
                                // Runs only for children no delegate took; listed names open a
                                // text child, and everything else falls to the default, which
                                // clears stringField so the element is skipped.
                                switch (childHash) {
                                    case -1466253303:
                                        if ("activityStatus".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1466099369:
                                        if ("BookingDate".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172678140:
                                        if ("BookingWebsitePhoneNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172641539:
                                        if ("BookingWebsiteName".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172457433:
                                        if ("Notes".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172331084:
                                        if ("LastModifierId".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172290112:
                                        if ("departurePreviousTerminal".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1098926836:
                                        if ("LastModifier".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -658831385:
                                        if ("baggageClaim".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -585151678:
                                        if ("departureEstimated".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -584994935:
                                        if ("arrivalEstimated".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -512000427:
                                        if ("BookingConfirmationNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -438305307:
                                        if ("Creator".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -218539725:
                                        if ("arrivalPreviousTerminal".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -218418572:
                                        if ("CreatorId".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -144572377:
                                        if ("Purpose".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -144555876:
                                        if ("arrivalPreviousGate".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -71712923:
                                        if ("departureActual".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -71505410:
                                        if ("BookingWebsiteUrl".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -71498316:
                                        if ("arrivalActual".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -71496576:
                                        if ("ClientId".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -71379676:
                                        if ("timeStatus".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1907672:
                                        if ("ConfirmationNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 2219796:
                                        if ("departurePreviousGate".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1434063345:
                                        if ("BookingItineraryNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1726847106:
                                        if ("PNR".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    default:
                                        stringField = 0;
                                        break;
                                }
                            }
                            // There are three outcomes. A delegated child is finished and leaves
                            // no text window. A text child opens one, so TEXT is kept and nested
                            // tags are skipped. Anything else is skipped at once. For
                            // <Purpose>x</Purpose> the middle path applies.
                            if (found) {
                                skippedChild = false;
                                stringField = 0;
                            } else if (stringField != 0) {
                                skippedChild = true;
                            } else {
                                skipElement(parser);
                                skippedChild = false;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Any END_TAG reached with no text child open is treated as the flight's
                        // own closing tag, without checking its name against finishTag, and the
                        // parser is left on it.
                        if (!skippedChild)
                            return result;
                        if (stringField != 0) {
                            String name = parser.getName();
                            // A text child's end tag must hash like its start tag; a mismatch
                            // aborts the whole parse, with the tag that arrived named in the
                            // message.
                            if (stringHash(name) != childHash)
                                throw new XmlPullParserException("unexpected end of element: " + name);
                            // Five timing children (BookingDate, departureEstimated,
                            // arrivalEstimated, departureActual, arrivalActual) go through
                            // parseDate. Purpose is converted twice, first to a string and then by
                            // TripPurpose.parsePurpose. Every other child stays a string.
                            switch (childHash) {
                                case -1466253303:
                                    result.setActivityStatus(parseString(text));
                                    break;
                                case -1466099369:
                                    result.setBookingDate(parseDate(text));
                                    break;
                                case -1172678140:
                                    result.setBookingWebsitePhoneNumber(parseString(text));
                                    break;
                                case -1172641539:
                                    result.setBookingWebsiteName(parseString(text));
                                    break;
                                case -1172457433:
                                    result.setNotes(parseString(text));
                                    break;
                                case -1172331084:
                                    result.setLastModifierId(parseString(text));
                                    break;
                                case -1172290112:
                                    result.setDeparturePreviousTerminal(parseString(text));
                                    break;
                                case -1098926836:
                                    result.setLastModifier(parseString(text));
                                    break;
                                case -658831385:
                                    result.setBaggageClaim(parseString(text));
                                    break;
                                case -585151678:
                                    result.setDepartureEstimated(parseDate(text));
                                    break;
                                case -584994935:
                                    result.setArrivalEstimated(parseDate(text));
                                    break;
                                case -512000427:
                                    result.setBookingConfirmationNumber(parseString(text));
                                    break;
                                case -438305307:
                                    result.setCreator(parseString(text));
                                    break;
                                case -218539725:
                                    result.setArrivalPreviousTerminal(parseString(text));
                                    break;
                                case -218418572:
                                    result.setCreatorId(parseString(text));
                                    break;
                                case -144572377:
                                    // parsePurpose gets whatever parseString makes of the text,
                                    // including the result for an empty Purpose element, whose
                                    // text is null.
                                    result.setPurpose(TripPurpose.parsePurpose(parseString(text)));
                                    break;
                                case -144555876:
                                    result.setArrivalPreviousGate(parseString(text));
                                    break;
                                case -71712923:
                                    result.setDepartureActual(parseDate(text));
                                    break;
                                case -71505410:
                                    result.setBookingWebsiteUrl(parseString(text));
                                    break;
                                case -71498316:
                                    result.setArrivalActual(parseDate(text));
                                    break;
                                case -71496576:
                                    result.setClientId(parseString(text));
                                    break;
                                case -71379676:
                                    result.setTimeStatus(parseString(text));
                                    break;
                                case 1907672:
                                    result.setConfirmationNumber(parseString(text));
                                    break;
                                case 2219796:
                                    result.setDeparturePreviousGate(parseString(text));
                                    break;
                                case 1434063345:
                                    result.setBookingItineraryNumber(parseString(text));
                                    break;
                                case 1726847106:
                                    result.setPnr(parseString(text));
                                    break;
                            }
                            // With the resets below, this closes the text window, so the next
                            // child starts from stringField zero, skippedChild false and text
                            // null.
                            stringField = 0;
                        }
                        skippedChild = false;
                        text = null;
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between children is dropped because stringField is zero then;
                        // inside a text child each TEXT event overwrites text, so only the last
                        // one before the end tag is stored.
                        text = stringField != 0 ? parser.getText() : null;
                        break;
                }
                // This single advance per event is also what steps past the end tag on which a
                // delegated parser returned.
                eventType = parser.next();
            }
        }
        // Both failure cases end here: the parser was not on a finishTag start tag, or the
        // document ended before the flight closed.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
