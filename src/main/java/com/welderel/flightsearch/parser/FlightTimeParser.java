/*
 * Builds a FlightTime from the attributes of one element only: a to-check flag, an alert threshold
 * and three dates. Every child element is passed to skipElement and text is ignored. The loop
 * treats the first END_TAG it sees as the element's own and returns there. The parser must be on
 * the named start tag on entry.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.FlightTime;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightTimeParser extends BaseXmlParser {
    public static FlightTime parseFlightTime(XmlPullParser parser, String elementName)
            throws IOException, XmlPullParserException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }

        FlightTime _flighttime = new FlightTime();
        
        // Attributes are read before next() because they are only readable while the parser sits
        // on the start tag.
        _flighttime.setToCheck(parseBooleanOrFalse(parser.getAttributeValue(null, "to-check")));
        _flighttime.setAlertThreshold(parseIntegerOrNull(parser.getAttributeValue(null, "alert-threshold")));
        _flighttime.setScheduled(parseDate(parser.getAttributeValue(null, "scheduled")));
        _flighttime.setEstimated(parseDate(parser.getAttributeValue(null, "estimated")));
        _flighttime.setActual(parseDate(parser.getAttributeValue(null, "actual")));

        int next = parser.next();
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
            case XmlPullParser.START_DOCUMENT: {
                throw new XmlPullParserException("Unexpected START_DOCUMENT");
            }
            case XmlPullParser.START_TAG: {
                String _subelement = parser.getName();

                /* no child elements are read */
                switch (stringHash(_subelement)) {
                default: {
                    // skip every child element
                    skipElement(parser);
                }
                }

                break;
            }
            // Text and CDATA inside the element are dropped; only the attributes carry data.
            case XmlPullParser.TEXT: 
            case XmlPullParser.CDSECT: {

                break;
            }
            case XmlPullParser.END_TAG: {
                // Children are skipped before any END_TAG reaches this branch, so this END_TAG is
                // taken as the element's own closing tag.
                return _flighttime;
            }
            }
            next = parser.next();
        }
        // The document ended before the element's end tag was seen.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
