/*
 * Turns a flights element into a list of Flight objects, and each flight element into a Flight
 * with its legs. parseFlights walks the list's children and passes every flight child to
 * parseFlight. parseFlight copies six attributes and hands each leg child to
 * FlightLegParser.parseFlightLeg; other children are skipped. Both methods need the parser on the
 * named start tag and return on that element's end tag, once nested parsers or skipElement have
 * handled each child.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.Flight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightListParser extends BaseXmlParser {
    /**
     * flights may be an existing list to append to, or null. A list is only created on the first
     * parsed flight, so an element with no flight children returns whatever was passed in, null
     * included.
     */
    public static List<Flight> parseFlights(XmlPullParser parser, String elementName, List<Flight> flights)
            throws IOException, XmlPullParserException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }

        List<Flight> _flights = flights;
        
        int next = parser.next();
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
            case XmlPullParser.START_DOCUMENT: {
                throw new XmlPullParserException("Unexpected START_DOCUMENT");
            }
            case XmlPullParser.START_TAG: {
                String _subelement = parser.getName();

                if ("flight".equals(_subelement)) {
                    Flight _flight = parseFlight(parser, _subelement);
                    if (_flight != null) {
                        if (_flights == null) {
                            _flights = new ArrayList<Flight>();
                        }
                        _flights.add(_flight);
                    }
                }
                else {
                    // Children other than flight are passed to skipElement so they cannot be
                    // misread as flights.
                    skipElement(parser);
                }
    
                break;
            }
            // Text and CDATA between flight elements are ignored.
            case XmlPullParser.TEXT: 
            case XmlPullParser.CDSECT: {
                break;
            }
            case XmlPullParser.END_TAG: {
                // Every child goes to parseFlight or skipElement first, so this END_TAG is treated
                // as the list's closing tag.
                return _flights;
            }
            }
            next = parser.next();
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
    
    /**
     * Same precondition as parseFlights: the parser must be on the START_TAG named elementName, or
     * the method throws.
     */
    public static Flight parseFlight(XmlPullParser parser, String elementName)
            throws IOException, XmlPullParserException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
    
        Flight _flight = new Flight();

        // All six attributes are read while still on the start tag, before next() moves past it.
        _flight.setDesignation(parseString(parser.getAttributeValue(null, "designation")));
        _flight.setNumberOfLegs(parseIntegerOrNull(parser.getAttributeValue(null, "number-of-legs")));
        _flight.setDepartureDate(parseDate(parser.getAttributeValue(null, "departure-date")));
        _flight.setArrivalDate(parseDate(parser.getAttributeValue(null, "arrival-date")));
        _flight.setRoute(parseString(parser.getAttributeValue(null, "route")));
        _flight.setTotalDuration(parseInteger(parser.getAttributeValue(null, "total-duration")));

        boolean _skipThisElement = false;
        int next = parser.next();
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
            case XmlPullParser.START_DOCUMENT: {
                throw new XmlPullParserException("Unexpected START_DOCUMENT");
            }
            case XmlPullParser.START_TAG: {
                if (_skipThisElement) {
                    skipElement(parser);
                }
                else {
                    String _subelement = parser.getName();
                    boolean _parsed = false;
                    int _hash = stringHash(_subelement);
    
                    /* flat elements */
                    switch (_hash) {
                    case -1025737941: {
                        // leg
                        if ("leg".equals(_subelement)) {
                            // Legs are appended in document order. FlightLegParser returns on the
                            // leg's end tag, so the loop resumes with the next sibling.
                            _flight.addLeg(FlightLegParser.parseFlightLeg(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    default: {
                        // everything else
                    }
                    }
    
                    if (_parsed) {
                        _skipThisElement = false;
                    }
                    else {
                        // Any child other than leg, such as a note element, is handed to
                        // skipElement whole.
                        skipElement(parser);
                        _skipThisElement = false;
                    }
                }
                break;
            }
            case XmlPullParser.TEXT: {
                break;
            }
            case XmlPullParser.END_TAG: {
                if (_skipThisElement) {
                    _skipThisElement = false;
                }
                else {
                    // Reaching an END_TAG here ends the flight and hands back the built object.
                    return _flight;
                }
                break;
            }
            }
            next = parser.next();
        }
        // The document ended before the flight's end tag was seen.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
