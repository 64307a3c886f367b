/*
 * Reads the root response element into a FlightSchedulesResponse: four attributes, a flights child
 * handed to FlightListParser.parseFlights, and a message child whose text is kept. The pending
 * text child's name is held as a String in _currentElementHash and hashed again at its end tag.
 * Here _skipThisElement means a message child is open; the TEXT and END_TAG branches collect its
 * content and store it, then clear the three state variables. The method returns on the response
 * element's own end tag.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.FlightSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightSchedulesElementParser extends BaseXmlParser {
    public static FlightSchedulesResponse parseResponseElement(XmlPullParser parser, String elementName)
            throws IOException, XmlPullParserException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }

        FlightSchedulesResponse _flightschedulesresponse = new FlightSchedulesResponse();

        // Attributes must be read here, while the parser is still on the start tag.
        _flightschedulesresponse.setNumberOfRecords(parseIntegerOrNull(parser.getAttributeValue(null, "number-of-records")));
        _flightschedulesresponse.setFromAirport(parseString(parser.getAttributeValue(null, "from-airport")));
        _flightschedulesresponse.setToAirport(parseString(parser.getAttributeValue(null, "to-airport")));
        _flightschedulesresponse.setStatus(parseString(parser.getAttributeValue(null, "status")));

        String _currentElementHash = null;
        boolean _skipThisElement = false;
        String _elementText = null;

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
                    case -71420390: {
                        // flights
                        if ("flights".equals(_subelement)) {
                            // Passing null means the response's flight list stays null when the
                            // flights element holds no flight children.
                            _flightschedulesresponse.setFlights(FlightListParser.parseFlights(parser, _subelement, null));
                            _parsed = true;
                        }
                        break;
                    }
                    default: {
                        // everything else
                    }
                    }
                    /* element with text */
                    if (!_parsed) {
                        // Every unparsed child's name is recorded, including ones that are skipped
                        // next; the name only matters once _skipThisElement is set.
                        _currentElementHash = _subelement;
                        switch (_hash) {
                        case -1025916957: {
                            // message
                            if ("message".equals(_subelement)) {
                                // Only message is kept as text. Setting the flag makes its TEXT
                                // and END_TAG events feed the message branch.
                                _skipThisElement = true;
                            }
                            break;
                        }
                        default: {
                            // everything else
                        }
                        }
                    }
    
                    if (_parsed) {
                        _currentElementHash = null;
                        _skipThisElement = false;
                    }
                    else if (_currentElementHash == null) {
                        skipElement(parser);
                    }
                    else if (!_skipThisElement) {
                            skipElement(parser);
                    }
                }
                break;
            }
            case XmlPullParser.TEXT: {
                if (_skipThisElement) {
                    // Consecutive TEXT events overwrite each other, so the last one before the end
                    // tag wins.
                    _elementText = parser.getText();
                }
                else {
                    // to avoid invalid assumption of element content (e.g. for white-spaces)
                    _elementText = null;
                }
                break;
            }
            case XmlPullParser.END_TAG: {
                if (_skipThisElement) {
                    // check it's the right element
                    String _subelement = parser.getName();
                    // Hashes the stored name again and rejects a closing tag that does not match
                    // the open message element.
                    if (stringHash(_subelement) != stringHash(_currentElementHash)) {
                        throw new XmlPullParserException("unexpected end of element: " + _subelement);
                    }
                    switch (stringHash(_currentElementHash)) {
                    case -1025916957: {
                        // message
                        _flightschedulesresponse.setMessage(parseString(_elementText));
                        break;
                    }
                    default: {
                        // ignore
                    }
                    }
                    // Reset so a later message element, or the final end tag, is not confused with
                    // this one.
                    _currentElementHash = null;
                    _skipThisElement = false;
                    _elementText = null;
                }
                else {
                    // No text child is open, so this END_TAG closes the response element.
                    return _flightschedulesresponse;
                }
                break;
            }
            }
            next = parser.next();
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
