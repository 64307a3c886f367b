/*
 * Reads a CalendarEvents container into a list of ItineraryItem objects, one per CalendarEvent
 * child, and fills each item from that event's child elements. parseCalendarEvents loops over the
 * container's children, passes each CalendarEvent to parseCalendarEvent and skips everything else.
 * Both methods return while the parser sits on their element's end tag, so the caller's next()
 * moves past it. parseCalendarEvent runs a small state machine over idle, done, the open element's
 * name hash and buffered text: a recognized value element opens on its start tag, collects its
 * text, and is converted and stored when its matching end tag arrives. Both methods throw
 * XmlPullParserException when the document ends early or the parser did not start on the expected
 * tag.
 */
package com.galletix.xml;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.START_TAG;
import static org.xmlpull.v1.XmlPullParser.TEXT;

import com.galletix.schemas.itinerary.ItineraryItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CalendarEventParser extends BaseXmlParser {

    public static List<ItineraryItem> parseCalendarEvents(XmlPullParser parser, String elementName, List<ItineraryItem> itineraryItems) throws IOException, XmlPullParserException {
        // Appends to the caller's list when one is given; otherwise a list is created only when
        // the first event is added, so a container with no CalendarEvent children returns the list
        // passed in, possibly null.
        List<ItineraryItem> values = itineraryItems;

        int event = parser.getEventType();
        String name = parser.getName();
        // The && keeps name from being compared unless the parser is on a start tag.
        if ((event == START_TAG) && name.equals(elementName)) {
            // Steps past the container's own start tag so the loop sees only its children.
            event = parser.next();
            while (event != END_DOCUMENT) {
                switch (event) {
                    case START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case START_TAG:
                        String currentElement = parser.getName();
                        if ("CalendarEvent".equals(currentElement)) {
                            // Called while the parser is still on the CalendarEvent start tag,
                            // which parseCalendarEvent requires; it returns on that event's end
                            // tag.
                            ItineraryItem calendarEvent = CalendarEventParser.parseCalendarEvent(parser, currentElement);
                            if (calendarEvent != null) {
                                if (values == null) {
                                    values = new ArrayList<ItineraryItem>();
                                }
                                values.add(calendarEvent);
                            }
                        } else {
                            // Any other child is handed to skipElement, so its contents are not
                            // mistaken for events.
                            skipElement(parser);
                        }
                        break;
                    case END_TAG:
                        // Each CalendarEvent child is consumed by parseCalendarEvent up to its own
                        // end tag, so an END_TAG reached here is taken as the container's close
                        // and ends the method.
                        return values;
                }
                event = parser.next();
            }
        }

        // Reached on END_DOCUMENT inside the container, or at once when the parser was not on the
        // expected start tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }

    /**
     * Returns a new item or throws; there is no path that returns null.
     */
    public static ItineraryItem parseCalendarEvent(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        ItineraryItem itineraryItem;
        String data = null;
        // idle: the open child element carries a value; done: no child element is open
        boolean idle = false;
        boolean done = true;
        String currentElement = null;
        // Hash of the value child currently open; compared with the end tag's hash before its text
        // is stored.
        int currentHash = 0;

        int event = parser.getEventType();
        String name = parser.getName();
        if ((event == START_TAG) && name.equals(elementName)) {
            itineraryItem = new ItineraryItem();

            event = parser.next();
            while (event != END_DOCUMENT) {
                switch (event) {
                    case START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case START_TAG:
                        // While a value element is open, any element nested inside it is skipped,
                        // and the open element stays tracked.
                        if (!done) {
                            skipElement(parser);
                            break;
                        }

                        currentElement = parser.getName();
                        currentHash = stringHash(currentElement);
                        boolean parsed = false;
                        // The hash narrows the choice, and each case then compares the exact name,
                        // so a different name with the same hash leaves idle false and is skipped.
                        switch (currentHash) {
                            case -1466223877: //AllDay
                                idle = "AllDay".equals(currentElement);
                                break;
                            case -1319119707: //Subject
                                idle = "Subject".equals(currentElement);
                                break;
                            case -879153150: //Location
                                idle = "Location".equals(currentElement);
                                break;
                            case -879208588: //StartTime
                                idle = "StartTime".equals(currentElement);
                                break;
                            case -585246875: //EndTime
                                idle = "EndTime".equals(currentElement);
                                break;
                            case -1172468527: //ShowTimeAs
                                idle = "ShowTimeAs".equals(currentElement);
                                break;
                            case -1245763060: //HasReminder
                                idle = "HasReminder".equals(currentElement);
                                break;
                            case -1172394556: //MinutesBeforeEventReminder
                                idle = "MinutesBeforeEventReminder".equals(currentElement);
                                break;
                            case -71248316: //ParentId
                                idle = "ParentId".equals(currentElement);
                                break;
                            case -1172706657: //Offset
                                idle = "Offset".equals(currentElement);
                                break;
                            case 295802064: //ParentType
                                idle = "ParentType".equals(currentElement);
                                break;
                            case -1172457433:   //Notes
                                // Notes holds a list rather than text, so NotesParser parses it
                                // whole and returns on the Notes end tag; parsed then marks the
                                // child as finished.
                                if ("Notes".equals(currentElement)) {
                                    itineraryItem.setNotes(NotesParser.parseNotes(parser, currentElement));
                                    parsed = true;
                                }
                                break;
                            default:
                                idle = false;
                                break;
                        }
                        // Three outcomes: a delegated child is already complete, a value child
                        // stays open for its text, and anything else is skipped at once.
                        if (parsed) {
                            idle = false;
                            done = true;
                        } else if (idle) {
                            done = false;
                        } else {
                            skipElement(parser);
                            done = true;
                        }
                        break;
                    case END_TAG:
                        if (done) {
                            // With no child open, this end tag belongs to the CalendarEvent
                            // element itself, so the finished item is returned.
                            return itineraryItem;
                        }
                        if (idle) {
                            name = parser.getName();
                            int nameHash = stringHash(name);
                            // Stops on an end tag that does not close the element opened at the
                            // matching start tag, such as with broken nesting.
                            if (nameHash != currentHash) {
                                throw new XmlPullParserException("unexpected end of element: " + name);
                            }
                            // Do the appropriate conversions to set the value to the currently processed item
                            switch (currentHash) {
                                case -71248316://ParentId
                                    itineraryItem.setId(parseLong(data));
                                    break;
                                case -1319119707://Subject
                                    itineraryItem.setSource(parseString(data));
                                    break;
                                case -879153150://Location
                                    itineraryItem.setOwner(parseString(data));
                                    break;
                                case -879208588://StartTime
                                    itineraryItem.setStartTime(parseDate(data));
                                    break;
                                case -1172468527://ShowTimeAs
                                    itineraryItem.setAvailability(parseString(data));
                                    break;
                                case 295802064://ParentType
                                    itineraryItem.setTitle(parseString(data));
                                    break;
                                case -585246875://EndTime
                                    itineraryItem.setEndTime(parseDate(data));
                                    break;
                                case -1245763060://HasReminder
                                    itineraryItem.setConfirmed(parseBooleanOrFalse(data).booleanValue());
                                    break;
                                case -1466223877: //AllDay
                                    itineraryItem.setAllDay(parseBooleanOrFalse(data).booleanValue());
                                    break;
                                case -1172394556: //MinutesBeforeEventReminder
                                    itineraryItem.setSequence(parseInteger(data));
                                    break;
                                case -1172706657: //Offset
                                    itineraryItem.setOffsetMinutes(parseInteger(data));
                                    break;
                            }
                        }
                        // Resetting here closes the value element, so the next start tag is
                        // treated as a new child and its text starts empty.
                        idle = false;
                        done = true;
                        data = null;
                        break;
                    case TEXT:
                        if (idle) {
                            // Only text inside an open value element is kept; for
                            // <Subject>Lunch</Subject>, data becomes "Lunch" and is stored as the
                            // source on the end tag.
                            data = parser.getText();
                        } else {
                            // Whitespace or other text between children is dropped, so it cannot
                            // be taken for the next value.
                            data = null;
                        }
                        break;
                }
                event = parser.next();
            }
        }
        // Reached when the document ends before the CalendarEvent end tag, or when the parser did
        // not start on that tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }

}
