/*
 * Reads a flight-status element into a FlightStatusImpl by keeping the text of three children,
 * stored as status text, color and code, and skipping every other child. It uses the same event
 * loop and per-event state as the flight and leg parsers but calls no nested parser. It returns on
 * the status element's end tag without advancing, which is where FlightParser's loop expects it to
 * stop.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.FlightStatusImpl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightStatusParser extends BaseXmlParser {
    /**
     * The parser must be on a start tag named finishTag; FlightParser calls this with either
     * FlightStatus or ArrivalFlightStatus, and no attributes are read.
     */
    public static FlightStatusImpl parseFlightStatus(final XmlPullParser parser, final String finishTag) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String currentTag = parser.getName();
        if (eventType == XmlPullParser.START_TAG && currentTag.equals(finishTag)) {
            FlightStatusImpl result = new FlightStatusImpl();
            eventType = parser.next();
            int childHash = 0;
            // true while inside a text-valued child; elements nested in it are skipped
            boolean skippedChild = false;
            String text = null;
            int stringField = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case XmlPullParser.START_TAG:
                        if (skippedChild)
                            skipElement(parser);
                        else {
                            currentTag = parser.getName();
                            childHash = stringHash(currentTag);
                            switch(childHash) {
                                case -1174112350:
                                    // The names include the ns3: prefix, and getName reports that
                                    // prefix only when the parser runs with namespace processing
                                    // off. With it on, getName would give text, color and code, no
                                    // case would match, and all three children would be skipped.
                                    if ("ns3:text".equals(currentTag)) {
                                        stringField = 1;
                                    }
                                    break;
                                case -660267552:
                                    if ("ns3:color".equals(currentTag)) {
                                        stringField = 1;
                                    }
                                    break;
                                case -440041378:
                                    if ("ns3:code".equals(currentTag)) {
                                        stringField = 1;
                                    }
                                    break;
                                default:
                                    stringField = 0;
                                    break;
                            }
                            // With no delegated children, a start tag either opens a text child or
                            // goes to skipElement at once.
                            if (stringField != 0) {
                                skippedChild = true;
                            } else {
                                skipElement(parser);
                                skippedChild = false;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The first END_TAG outside a text child is taken as the status element's
                        // close, and the parser is left on it.
                        if (!skippedChild)
                            return result;
                        if (stringField != 0) {
                            String name = parser.getName();
                            if (stringHash(name) != childHash)
                                throw new XmlPullParserException("unexpected end of element: " + name);
                            switch (childHash) {
                                case -1174112350:
                                    result.setStatusText(parseString(text));
                                    break;
                                case -660267552:
                                    result.setStatusColor(parseString(text));
                                    break;
                                case -440041378:
                                    result.setStatusCode(parseString(text));
                                    break;
                            }
                            stringField = 0;
                        }
                        skippedChild = false;
                        text = null;
                        break;
                    case XmlPullParser.TEXT:
                        // Only text inside one of the three children is kept, and a later TEXT
                        // event in the same child replaces an earlier one.
                        text = stringField != 0 ? parser.getText() : null;
                        break;
                }
                eventType = parser.next();
            }
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
