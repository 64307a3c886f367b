/*
 * Turns a trip element into a Meeting. The Id, State, LastUpdate and Version attributes are read
 * from its start tag, then the child events are walked. Location, CalendarEvents, Events and
 * Contacts are each handed to their own parser, which consumes the whole child and returns a value
 * stored on the meeting. Thirteen other names are text leaves: the last text of each is converted
 * at its end tag and passed to a setter. Any other element is skipped, the method returns at the
 * element's own end tag, and reaching the document end first throws.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TripPurpose;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a Meeting from four attributes, four child elements handed to their own parsers, and the
 * remaining recognised names read as text leaves.
 */
public class ItemParser extends BaseXmlParser {
    // Parse the trip element the parser is currently positioned on.
    public static Meeting parseItem(final XmlPullParser jp, final String elementName) throws IOException, XmlPullParserException {
        int eventType;
        eventType = jp.getEventType();
        String currentElementName = jp.getName();
        // The parser must be on a start tag named elementName, otherwise this throws before the
        // meeting is created.
        if (eventType != XmlPullParser.START_TAG || !currentElementName.equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        boolean storeText = false;
        String elementText = null;
        Meeting meeting = new Meeting();
        // All four attributes must be read before next() leaves the start tag. Id and State go
        // through parseString, LastUpdate through parseDate and Version through parseInteger.
        meeting.setId(parseString(jp.getAttributeValue(null, "Id")));
        meeting.setState(parseString(jp.getAttributeValue(null, "State")));
        meeting.setLastUpdate(parseDate(jp.getAttributeValue(null, "LastUpdate")));
        meeting.setVersion(parseInteger(jp.getAttributeValue(null, "Version")));
        int next = jp.next();
        // elementHash holds the hash of the last sibling start tag examined. At an end tag it
        // still identifies the open leaf, because nested start tags inside a leaf are skipped
        // before it could be recomputed.
        int elementHash = 0;
        boolean inElement = false;
        boolean parsingChild = false;
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.TEXT:
                    if (storeText) {
                        // Only text inside a recognised leaf is kept. Text between sibling
                        // elements clears elementText instead.
                        elementText = jp.getText();
                    }
                    else {
                        elementText = null;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    // Skipping here leaves elementHash and the open leaf untouched, so the leaf's
                    // end tag is still matched correctly.
                    if (inElement) {
                        skipElement(jp);
                        break;
                    }
                    currentElementName = jp.getName();
                    elementHash = stringHash(currentElementName);
                    // child elements are parsed by their own parsers; the name comparison guards against hash collisions
                    switch (elementHash) {
                        case -879153150:
                            if ("Location".equals(currentElementName)) {
                                // LocationParser reads the Location's own attribute and leaves,
                                // then returns on its end tag, so this loop never sees those inner
                                // events.
                                meeting.setLocation(LocationParser.parseLocation(jp, currentElementName));
                                parsingChild = true;
                                break;
                            }
                            parsingChild = false;
                            break;
                        case -1172735292:
                            if ("CalendarEvents".equals(currentElementName)) {
                                // CalendarEvents is passed its literal name and null as the third
                                // argument. setSegments is called again for each CalendarEvents
                                // child that appears.
                                meeting.setSegments(CalendarEventParser.parseCalendarEvents(jp, "CalendarEvents", null));
                                parsingChild = true;
                                break;
                            }
                            parsingChild = false;
                            break;
                        case -71137530:
                            if ("Events".equals(currentElementName)) {
                                // The event list parser receives the meeting while it is only
                                // partly built. Fields set from elements that follow Events in the
                                // document are not yet present when it runs.
                                meeting.setEvents(EventListParser.parseEventList(jp, "Events", meeting));
                                parsingChild = true;
                                break;
                            }
                            parsingChild = false;
                            break;
                        case -1319321916:
                            if ("Contacts".equals(currentElementName)) {
                                // ContactListParser consumes the whole Contacts element and its
                                // result is stored with setContacts.
                                meeting.setContacts(ContactListParser.parseContactList(jp, currentElementName));
                                parsingChild = true;
                                break;
                            }
                            parsingChild = false;
                            break;
                        default:
                            parsingChild = false;
                    }
                    // Only names that no child parser claimed are checked as text leaves.
                    if (!parsingChild) {
                        switch (elementHash) {
                            // storeText is false on arrival, so a hash match whose name differs
                            // leaves it false and that element is skipped below.
                            case -1172331084:
                                if ("LastModifierId".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -218418572:
                                if ("CreatorId".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -71496576:
                                if ("ClientId".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -878739413:
                                if ("Duration".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case 1726847106:
                                if ("PNR".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -438305307:
                                if ("Creator".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -1098926836:
                                if ("LastModifier".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case 1907672:
                                if ("ConfirmationNumber".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -878716814:
                                if ("DateTime".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case 1948093437:
                                if ("DateTimeUTC".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -658761346:
                                if ("Title".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -1172457433:
                                if ("Notes".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -144572377:
                                if ("Purpose".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            default:
                                storeText = false;
                        }
                    }
                    if (parsingChild) {
                        // The child parser already consumed the element through its end tag, so
                        // both flags are cleared and no leaf is open.
                        storeText = inElement = false;
                        break;
                    }
                    if (storeText) {
                        inElement = true;
                        break;
                    }
                    // Unrecognised names, including hash matches with a different name, are
                    // consumed whole, so their end tags never reach this loop.
                    skipElement(jp);
                    inElement = false;
                    break;
                case XmlPullParser.END_TAG:
                    // With no leaf open, this end tag can only be the trip element's own, which
                    // completes the meeting.
                    if (!inElement) {
                        return meeting;
                    }
                    if (storeText) {
                        currentElementName = jp.getName();
                        // The closing tag must hash the same as the leaf's opening tag, otherwise
                        // parsing stops with an exception naming the tag.
                        if (stringHash(currentElementName) != elementHash) {
                            throw new XmlPullParserException("unexpected end of element: " + currentElementName);
                        }
                        switch (elementHash) {
                            case -1172457433:
                                meeting.setNotes(parseString(elementText));
                                break;
                            case -144572377:
                                // The Purpose text goes through parseString and then
                                // TripPurpose.parsePurpose, and the result is stored with
                                // setPosition.
                                meeting.setPosition(TripPurpose.parsePurpose(parseString(elementText)));
                                break;
                            case -1172331084:
                                meeting.setLastModifierId(parseString(elementText));
                                break;
                            case -218418572:
                                meeting.setCreatorId(parseString(elementText));
                                break;
                            case -71496576:
                                meeting.setClientId(parseString(elementText));
                                break;
                            case -878739413:
                                // Duration is the only leaf converted to an integer. DateTime and
                                // DateTimeUTC below go through parseDate, each into its own
                                // setter, and the remaining leaves are stored as strings.
                                meeting.setDuration(parseInteger(elementText));
                                break;
                            case 1726847106:
                                meeting.setPnr(parseString(elementText));
                                break;
                            case -438305307:
                                meeting.setCreator(parseString(elementText));
                                break;
                            case -1098926836:
                                meeting.setLastModifier(parseString(elementText));
                                break;
                            case 1907672:
                                meeting.setConfirmationNumber(parseString(elementText));
                                break;
                            case -878716814:
                                meeting.setDateTime(parseDate(elementText));
                                break;
                            case 1948093437:
                                meeting.setDateTimeUtc(parseDate(elementText));
                                break;
                            case -658761346:
                                meeting.setTitle(parseString(elementText));
                                break;
                        }
                    }
                    // Clearing the flags and the text before the next sibling keeps one leaf's
                    // value from leaking into an empty leaf that follows.
                    storeText = inElement = false;
                    elementText = null;
                    break;
            }

            next = jp.next();
        }
        // Reached only if the document ends before the trip element is closed.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
