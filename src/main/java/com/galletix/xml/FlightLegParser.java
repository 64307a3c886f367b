/*
 * Turns one flight-leg element, read through an XmlPullParser, into an ItineraryDetail in a single
 * pass over its events. The numeric Id attribute is read first. After that, each child is handled
 * in one of three ways: it is handed whole to CheckInDataParser or LocationParser, or its text is
 * held until its end tag and converted into one field, or it is passed to skipElement. The loop
 * carries childHash, stringField, skippedChild and text from one event to the next. The method
 * returns on the first END_TAG met outside a text child and leaves the parser on it, so the
 * caller's own next() moves past the leg.
 */
package com.galletix.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galletix.schemas.itinerary.ItineraryDetail;

/**
 * Has no state of its own; the conversion and skipping helpers it calls come from BaseXmlParser.
 */
public class FlightLegParser extends BaseXmlParser {
    /**
     * The parser must sit on the START_TAG named finishTag when this is called. Any other
     * position, or a document that ends before the leg closes, ends in the exception at the
     * bottom. Children are matched by exact, case-sensitive name, and a child that appears twice
     * reaches its setter twice, in document order.
     */
    public static ItineraryDetail parseFlightLeg(final XmlPullParser parser, final String finishTag) throws IOException, XmlPullParserException {
        // Read before anything advances, so the start-tag check and the attributes below all refer
        // to the element the caller positioned the parser on.
        int eventType = parser.getEventType();
        String currentTag = parser.getName();
        // The event type is tested first, so equals only runs on a start tag, where getName is not
        // null; a null finishTag makes equals false and leads to the same exception as a wrong
        // position.
        if (eventType == XmlPullParser.START_TAG && currentTag.equals(finishTag)) {
            ItineraryDetail result = new ItineraryDetail();
            // Attributes can only be read while the parser is still on the start tag, so this
            // happens before the first next(); a missing Id attribute reaches parseLongOrNull as
            // null, because getAttributeValue returns null for an absent attribute.
            result.setTargetId(parseLongOrNull(parser.getAttributeValue(null, "Id")));
            eventType = parser.next();
            // Set from each child start tag and kept until that child's end tag, where it is both
            // checked against the closing name and used again to pick the setter.
            int childHash = 0;
            // true while inside a text-valued child; elements nested in it are skipped
            boolean skippedChild = false;
            // Holds the last TEXT event seen inside the current text child; it is cleared at every
            // end tag, so an empty child such as <Seat/> hands null to the converter instead of
            // the previous child's value.
            String text = null;
            // Nonzero only between the start and end tag of a recognised text child; between
            // children it is zero, which the default case and the resets after each child keep
            // true.
            int stringField = 0;
            // The normal exit is the return inside the END_TAG case; leaving the loop means
            // END_DOCUMENT came first, so the leg was never closed.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case XmlPullParser.START_TAG:
                        // A start tag met while a text child is open is never matched by name: in
                        // <Notes>a<b/>c</Notes> the element b goes straight to skipElement, and
                        // the Notes value comes only from the TEXT events around it.
                        if (skippedChild)
                            skipElement(parser);
                        else {
                            currentTag = parser.getName();
                            // The int switch is a first filter on the value from stringHash, and
                            // each case then confirms the exact name with equals. A different tag
                            // that shares a hash therefore finds nothing, keeps stringField at
                            // zero and is skipped like any unknown element.
                            childHash = stringHash(currentTag);
                            boolean found = false;
                            switch(childHash) {
                                case -1466412655:
                                    if ("CheckInData".equals(currentTag)) {
                                        found = true;
                                        // Each delegate is called with the parser on the child's
                                        // start tag and, as this method does for its own caller,
                                        // is expected to return on the child's end tag. The loop's
                                        // next() then steps past that tag, so the END_TAG case
                                        // never sees it.
                                        result.setCheckInData(CheckInDataParser.parseCheckInData(parser, currentTag));
                                    }
                                    break;
                                case -1466263577:
                                    if ("DestinationLocation".equals(currentTag)) {
                                        found = true;
                                        // DestinationLocation and OriginLocation share
                                        // LocationParser; passing currentTag as finishTag lets one
                                        // LocationParser method serve both names.
                                        result.setDestination(LocationParser.parseLocation(parser, currentTag));
                                    }
                                    break;
                                case -71550411:
                                    if ("OriginLocation".equals(currentTag)) {
                                        found = true;
                                        result.setOrigin(LocationParser.parseLocation(parser, currentTag));
                                    }
                                    break;
                            }
                            if (!found) {
                                // Reached only when no delegate took the child: every listed name
                                // sets stringField to 1 so its text will be kept, and the default
                                // resets it to 0 so the element is skipped.
                                switch (childHash) {
                                    case -1466388088:
                                        if ("Meal".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1466387834:
                                        if ("Seat".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1466264854:
                                        if ("OriginGate".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1466016621:
                                        if ("AirlineName".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1319203933:
                                        if ("Price".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172727364:
                                        if ("BaggageCurrency".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172628420:
                                        if ("DestinationDateTime".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172457433:
                                        if ("Notes".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172336649:
                                        if ("Eticket".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172310128:
                                        if ("Number".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1172295949:
                                        if ("Equipment".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -1025820783:
                                        if ("Mileage".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -952104505:
                                        if ("NextFlightId".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -879058012:
                                        if ("OriginTerminal".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -878899510:
                                        if ("DestinationDateTimeUTC".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -878739413:
                                        if ("Duration".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -731906212:
                                        if ("LastCheckin".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -585357331:
                                        if ("DestinationTerminal".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -585353546:
                                        if ("OriginDateTimeUTC".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -585109896:
                                        if ("OperatingNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -511709913:
                                        if ("Currency".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -511706263:
                                        if ("Terminal".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    // OperatingAirlineCode and OperatingAirlineName share this
                                    // case value, so the two equals checks tell them apart here
                                    // and again when the end tag arrives.
                                    case -511651319:
                                        if ("OperatingAirlineCode".equals(currentTag)) {
                                            stringField = 1;
                                        } else if ("OperatingAirlineName".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -438292595:
                                        if ("AirlineCode".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -218378511:
                                        if ("BaggagePrice".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -218221752:
                                        if ("DestinationAirportCode".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case -71492497:
                                        if ("OriginAirportCode".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1797350:
                                        if ("MembershipNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1907672:
                                        if ("ConfirmationNumber".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 295769766:
                                        if ("FareType".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 479565249:
                                        if ("BaggageAllowedAmount".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 920381564:
                                        if ("DestinationGate".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1066851411:
                                        if ("CheckIn".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1433734984:
                                        if ("MembershipName".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 1874318992:
                                        if ("OriginDateTime".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    case 2094560147:
                                        if ("BaggageAllowedWeight".equals(currentTag)) {
                                            stringField = 1;
                                        }
                                        break;
                                    default:
                                        stringField = 0;
                                        break;
                                }
                            }
                            // Exactly one of three paths follows. A delegated child is already
                            // read and leaves no open text child. A text child opens the window in
                            // which TEXT is kept and nested tags are skipped. Anything else is
                            // skipped now, and the next END_TAG seen outside a text child is taken
                            // as the leg's own close.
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
                        // Outside a text child, an END_TAG is taken as the leg's closing tag
                        // without checking its name. Trace for <FlightLeg
                        // Id="7"><Seat>12A</Seat></FlightLeg>: the Seat start tag sets stringField
                        // to 1 and skippedChild to true, TEXT stores 12A, and the Seat end tag
                        // calls setSeat and resets both. The FlightLeg end tag then returns here.
                        if (!skippedChild)
                            return result;
                        if (stringField != 0) {
                            String name = parser.getName();
                            // Guards the pairing of a text child's start and end tags by comparing
                            // hashes of the two names; a mismatch stops the whole parse with an
                            // exception naming the tag that arrived.
                            if (stringHash(name) != childHash)
                                throw new XmlPullParserException("unexpected end of element: " + name);
                            // The converter follows the field type: parseDate for the four
                            // date-time children, parseInteger for Number and Duration,
                            // parseLongOrNull for NextFlightId, and parseString for the rest. An
                            // empty child passes null, since text was cleared at the previous end
                            // tag and no TEXT event came.
                            switch (childHash) {
                                case -1466388088:
                                    result.setMeal(parseString(text));
                                    break;
                                case -1466387834:
                                    result.setSeat(parseString(text));
                                    break;
                                case -1466264854:
                                    result.setOriginGate(parseString(text));
                                    break;
                                case -1466016621:
                                    result.setAirlineName(parseString(text));
                                    break;
                                case -1319203933:
                                    result.setPrice(parseString(text));
                                    break;
                                case -1172727364:
                                    result.setBaggageCurrency(parseString(text));
                                    break;
                                case -1172628420:
                                    result.setArrival(parseDate(text));
                                    break;
                                case -1172457433:
                                    result.setNotes(parseString(text));
                                    break;
                                case -1172336649:
                                    result.setEticket(parseString(text));
                                    break;
                                case -1172310128:
                                    // Number is stored as an integer, not as text, so a value such
                                    // as 123 goes through parseInteger; how non-numeric text is
                                    // treated is left to that helper.
                                    result.setNumber(parseInteger(text));
                                    break;
                                case -1172295949:
                                    result.setEquipment(parseString(text));
                                    break;
                                case -1025820783:
                                    result.setMileage(parseString(text));
                                    break;
                                case -952104505:
                                    result.setNextId(parseLongOrNull(text));
                                    break;
                                case -879058012:
                                    result.setOriginTerminal(parseString(text));
                                    break;
                                case -878899510:
                                    result.setDeparture(parseDate(text));
                                    break;
                                case -878739413:
                                    result.setDuration(parseInteger(text));
                                    break;
                                case -731906212:
                                    result.setLastCheckin(parseString(text));
                                    break;
                                case -585357331:
                                    result.setDestinationTerminal(parseString(text));
                                    break;
                                case -585353546:
                                    result.setEndDate(parseDate(text));
                                    break;
                                case -585109896:
                                    result.setOperatingNumber(parseString(text));
                                    break;
                                case -511709913:
                                    result.setCurrency(parseString(text));
                                    break;
                                case -511706263:
                                    result.setTerminal(parseString(text));
                                    break;
                                case -511651319:
                                    // Because both names land in this case, the closing name picks
                                    // which of the two setters receives the text.
                                    if ("OperatingAirlineCode".equals(name))
                                        result.setOperatingAirlineCode(parseString(text));
                                    else if ("OperatingAirlineName".equals(name))
                                        result.setOperatingAirlineName(parseString(text));
                                    break;
                                case -438292595:
                                    result.setAirlineCode(parseString(text));
                                    break;
                                case -218378511:
                                    result.setBaggagePrice(parseString(text));
                                    break;
                                case -218221752:
                                    result.setDestinationAirportCode(parseString(text));
                                    break;
                                case -71492497:
                                    result.setOriginAirportCode(parseString(text));
                                    break;
                                case 1797350:
                                    result.setMembershipNumber(parseString(text));
                                    break;
                                case 1907672:
                                    result.setConfirmationNumber(parseString(text));
                                    break;
                                case 295769766:
                                    result.setFareType(parseString(text));
                                    break;
                                case 479565249:
                                    result.setBaggageAllowedAmount(parseString(text));
                                    break;
                                case 920381564:
                                    result.setDestinationGate(parseString(text));
                                    break;
                                case 1066851411:
                                    result.setCheckIn(parseString(text));
                                    break;
                                case 1433734984:
                                    result.setMembershipName(parseString(text));
                                    break;
                                case 1874318992:
                                    result.setStartDate(parseDate(text));
                                    break;
                                case 2094560147:
                                    result.setBaggageAllowedWeight(parseString(text));
                                    break;
                            }
                            // Together with the two resets below, this closes the text window, so
                            // the next child starts with stringField zero, skippedChild false and
                            // no leftover text.
                            stringField = 0;
                        }
                        skippedChild = false;
                        text = null;
                        break;
                    case XmlPullParser.TEXT:
                        // Text is kept only inside a recognised text child, so indentation between
                        // children is dropped. Each TEXT event replaces the previous one rather
                        // than appending, so the stored value is the last TEXT event before the
                        // child's end tag.
                        text = stringField != 0 ? parser.getText() : null;
                        break;
                }
                // Advances once per event; after a delegate returns on its child's end tag, this
                // step is what moves past that tag.
                eventType = parser.next();
            }
        }
        // Reached both when the parser was not on a finishTag start tag and when the document
        // ended inside the leg; in either case no partial ItineraryDetail is returned.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
