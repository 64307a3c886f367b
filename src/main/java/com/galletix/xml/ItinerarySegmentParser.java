/*
 * Builds a TrainLeg from one segment element. The Id attribute is read first, and the two location
 * children are handed to LocationParser. A fixed set of simple children have their text captured
 * and stored through setters. Simple children are handled in two steps: the START_TAG switch only
 * marks the element as a value and remembers its name, and the END_TAG switch, keyed on the same
 * hashes, converts the saved text and calls the setter. The locals isInContent, isValueSet,
 * endElement and text link those two steps and are cleared after each child.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.TrainLeg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItinerarySegmentParser extends BaseXmlParser {

    /**
     * Throws unless the parser is on a START_TAG whose name equals name, so callers must not call
     * next() before handing the parser over.
     */
    public static TrainLeg parseItinerarySegment(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String elementName = xpp.getName();
        if (eventType != XmlPullParser.START_TAG
                || !elementName.equals(name)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        // Any child missing from the input leaves its field at whatever a new TrainLeg holds.
        TrainLeg result = new TrainLeg();
        // Attributes are only available while the parser is on the START_TAG, so they are read
        // before next() moves it on.
        result.setDurationMinutes(parseLongOrNull(xpp.getAttributeValue(null, "Id")));
        eventType = xpp.next();
        // isInContent marks an open value child, and isValueSet says its text should be kept.
        // endElement names that child for the end-tag check, and text holds its latest TEXT
        // content. All four are reset together once the child ends.
        boolean isInContent = false;
        String text = null;
        boolean isValueSet = false;
        String endElement = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    // An element nested inside a value child is skipped whole, but the value child
                    // stays open, so text that follows the nested element still lands in text. For
                    // <Notes>a<b/>c</Notes> the stored text is "c", because each TEXT event
                    // replaces the last.
                    if (isInContent) {
                        skipElement(xpp);
                        break;
                    }
                    String childElementName = xpp.getName();
                    isInContent = true;
                    // isValueSet starts false for every child, and only a listed simple name turns
                    // it on.
                    isValueSet = false;
                    boolean isContentSet = false;
                    endElement = childElementName;
                    // Each case pairs a hash with an exact name check, so a different name sharing
                    // a hash is treated as unknown and skipped. The two location names set
                    // isContentSet, and every other listed name sets isValueSet.
                    switch (stringHash(childElementName)) {
                        case -71550411:
                            if ("OriginLocation".equals(childElementName)) {
                                isContentSet = true;
                                result.setOrigin(LocationParser.parseLocation(xpp, childElementName));
                            }
                            break;
                        case -1466263577:
                            if ("DestinationLocation".equals(childElementName)) {
                                isContentSet = true;
                                result.setDestination(LocationParser.parseLocation(xpp, childElementName));
                            }
                            break;
                        case -71330600:
                            if ("Points".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -585353546:
                            if ("OriginDateTimeUTC".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case 846658793:
                            if ("OriginFax".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case 1580746783:
                            if ("DestinationPhone".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -438540828:
                            if ("OriginPhone".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case 1874318992:
                            if ("OriginDateTime".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -511639642:
                            if ("DestinationFax".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case 1797350:
                            if ("MembershipNumber".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -878899510:
                            if ("DestinationDateTimeUTC".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1172628420:
                            if ("DestinationDateTime".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case 1433734984:
                            if ("MembershipName".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1172457433:
                            if ("Notes".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -71495287:
                            if ("DestinationPlatform".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -879226487:
                            if ("Cabin".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1466387834:
                            if ("Seat".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -585353093:
                            if ("TrainBusNumber".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -511709881:
                            if ("currency".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -511781563:
                            if ("Company".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1319203933:
                            if ("Price".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1466487097:
                            if ("TravelClass".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case 1907672:
                            if ("ConfirmationNumber".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1099277495:
                            if ("OriginPlatform".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                    }
                    // A location child has already been walked by LocationParser, so the flags are
                    // cleared at once and the loop resumes at the next sibling.
                    if (isContentSet) {
                        isInContent = false;
                        isValueSet = false;
                        endElement = null;
                    } else {
                        // A value child stays open with isInContent set, waiting for its TEXT and
                        // END_TAG. An unlisted child is skipped, and the loop carries on as if it
                        // had not been seen.
                        if (isValueSet) {
                        } else {
                            skipElement(xpp);
                            isInContent = false;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // With no child open, this END_TAG is the segment's own, so the finished
                    // TrainLeg is returned while the parser sits on it.
                    if (!isInContent) {
                        return result;
                    } else {
                        // The closing name is compared by hash with the name saved at START_TAG,
                        // and a mismatch stops parsing with an exception.
                        if (endElement != null) {
                            String eName = xpp.getName();
                            if (stringHash(eName) != stringHash(endElement))
                                throw new XmlPullParserException("unexpected end of element: " + eName);
                        }
                        // The setter is chosen by the hash of the saved opening name, using the
                        // same hashes as the START_TAG switch, so adding a field means adding a
                        // case to both switches. Trace: <Company>X</Company> sets isValueSet at
                        // START_TAG, the TEXT event saves "X", and this END_TAG calls
                        // setCarrier(parseString("X")). The four date-time children go through
                        // parseDate and the rest through parseString.
                        if (isValueSet) {
                            switch (stringHash(endElement)) {
                                case -71330600:
                                    result.setExternalId(parseString(text));
                                    break;
                                case -585353546:
                                    result.setStartDateLocal(parseDate(text));
                                    break;
                                case 846658793:
                                    result.setTicketNumber(parseString(text));
                                    break;
                                case 1580746783:
                                    result.setConfirmationCode(parseString(text));
                                    break;
                                case -438540828:
                                    result.setBookingClass(parseString(text));
                                    break;
                                case 1874318992:
                                    result.setStartDate(parseDate(text));
                                    break;
                                case -511639642:
                                    result.setLoyaltyNumber(parseString(text));
                                    break;
                                case 1797350:
                                    result.setProviderName(parseString(text));
                                    break;
                                case -878899510:
                                    result.setEndDateLocal(parseDate(text));
                                    break;
                                case -1172628420:
                                    result.setEndDate(parseDate(text));
                                    break;
                                case 1433734984:
                                    result.setProviderCode(parseString(text));
                                    break;
                                case -1172457433:
                                    result.setOperatingCarrier(parseString(text));
                                    break;
                                case -71495287:
                                    result.setCabin(parseString(text));
                                    break;
                                case -879226487:
                                    result.setSeat(parseString(text));
                                    break;
                                case -585353093:
                                    result.setBaggage(parseString(text));
                                    break;
                                case -511709881:
                                    result.setGate(parseString(text));
                                    break;
                                case -511781563:
                                    result.setCarrier(parseString(text));
                                    break;
                                case -1319203933:
                                    result.setTerminal(parseString(text));
                                    break;
                                case -1466487097:
                                    result.setMeal(parseString(text));
                                    break;
                                case 1907672:
                                    result.setStatus(parseString(text));
                                    break;
                                case -1099277495:
                                    result.setServiceName(parseString(text));
                                    break;
                                case -1466387834:
                                    result.setFareClass(parseString(text));
                                    break;
                            }
                        }
                        // text is cleared together with the flags, so an empty element such as
                        // <Seat/> hands null to its converter instead of the previous child's
                        // text.
                        isInContent = false;
                        text = null;
                        isValueSet = false;
                        endElement = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Text outside a value child, such as whitespace between children, is not
                    // kept.
                    if (isValueSet) {
                        text = xpp.getText();
                    }
                    break;
            }
            eventType = xpp.next();
        }
        // Hitting END_DOCUMENT before the segment's END_TAG means the input ended early, and this
        // is reported as an exception.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
