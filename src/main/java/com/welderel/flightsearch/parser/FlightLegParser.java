/*
 * Reads one flight-leg element from a pull parser into a FlightLeg, starting on its start tag and
 * returning on its own end tag. Three attributes are copied first; then each child is handed to a
 * nested parser (FlightDetailsParser, ChangeableParser, DateDurationParser, AirportDetailsParser,
 * DurationParser), collected as text for a simple value, or skipped. A text child is handled
 * across three events: its start tag sets flags and remembers its hash, TEXT events hold the
 * content, and its end tag converts the content and stores it. The four underscore-prefixed locals
 * carry that state between events and are cleared after each text child.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.FlightLeg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightLegParser extends BaseXmlParser {
    /**
     * Precondition: the parser must sit on the START_TAG named elementName, or an
     * XmlPullParserException is thrown before anything is read. The method returns on the first
     * END_TAG that does not close a pending text child, so on return the parser is on the leg's
     * own end tag.
     */
    public static FlightLeg parseFlightLeg(XmlPullParser parser, String elementName)
            throws IOException, XmlPullParserException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }

        FlightLeg _flightleg = new FlightLeg();

        // Attributes are read before the first next() call because XmlPull only exposes attribute
        // values while the parser is on the start tag.
        _flightleg.setDesignation(parseString(parser.getAttributeValue(null, "designation")));
        _flightleg.setFromAirport(parseString(parser.getAttributeValue(null, "from-airport")));
        _flightleg.setToAirport(parseString(parser.getAttributeValue(null, "to-airport")));
        
        // _skipThisElement marks an open text child, _readElementText says its content should be
        // kept, _currentElementHash identifies it and _elementText holds its latest text.
        boolean _skipThisElement = false;
        boolean _readElementText = false;
        int _currentElementHash = 0;
        String _elementText = null;
        int next = parser.next();
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
            case XmlPullParser.START_DOCUMENT: {
                throw new XmlPullParserException("Unexpected START_DOCUMENT");
            }
            case XmlPullParser.START_TAG: {
                // Inside an open text child, any nested element is discarded without touching the
                // leg.
                if (_skipThisElement) {
                    skipElement(parser);
                }
                else {
                    String _subelement = parser.getName();
                    boolean _parsed = false;
                    // The hash is kept in _currentElementHash so the END_TAG branch can check that
                    // the closing tag matches and can pick the setter.
                    int _hash = _currentElementHash = stringHash(_subelement);

                    /* flat elements */
                    switch (_hash) {
                    // Each case matches on the hash and then confirms with equals. A hash match
                    // with a different name leaves _parsed false, so the name falls through to the
                    // text checks and, failing those, is skipped.
                    case -1246150161: {
                        // operated-by-flight-details
                        if ("operated-by-flight-details".equals(_subelement)) {
                            // Nested parsers receive the parser on this child's start tag and
                            // consume the child. FlightDetailsParser serves both this element and
                            // flight-details.
                            _flightleg.setOperatedByFlightDetails(FlightDetailsParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case -1172295917: {
                        // equipment
                        if ("equipment".equals(_subelement)) {
                            _flightleg.setEquipment(ChangeableParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case -1466329653: {
                        // flight-details
                        if ("flight-details".equals(_subelement)) {
                            _flightleg.setFlightDetails(FlightDetailsParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case -879087808: {
                        // effective
                        if ("effective".equals(_subelement)) {
                            _flightleg.setEffective(DateDurationParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case 2109464: {
                        // departure
                        if ("departure".equals(_subelement)) {
                            _flightleg.setDeparture(AirportDetailsParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case -1466021417: {
                        // arrival
                        if ("arrival".equals(_subelement)) {
                            _flightleg.setArrival(AirportDetailsParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case -878894050: {
                        // block-time
                        if ("block-time".equals(_subelement)) {
                            _flightleg.setBlockTime(DurationParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    case -878739663: {
                        // air-time
                        if ("air-time".equals(_subelement)) {
                            _flightleg.setAirTime(DurationParser.parse(parser, _subelement));
                            _parsed = true;
                        }
                        break;
                    }
                    default: {
                        // everything else
                    }
                    }
                    /* elements with text */
                    if (!_parsed) {
                        // These four children carry a scalar value as text, so they only set flags
                        // here; the value is stored when their end tag arrives.
                        switch (_hash) {
                        case -1174288952: {
                            // is-direct
                            if ("is-direct".equals(_subelement)) {
                                _readElementText = true;
                            }
                            break;
                        }
                        case -1098874614: {
                            // arrival-day-offset
                            if ("arrival-day-offset".equals(_subelement)) {
                                _readElementText = true;
                            }
                            break;
                        }
                        case -512052313: {
                            // frequency
                            if ("frequency".equals(_subelement)) {
                                _readElementText = true;
                            }
                            break;
                        }
                        case -71688140: {
                            // number-of-stops
                            if ("number-of-stops".equals(_subelement)) {
                                _readElementText = true;
                            }
                            break;
                        }
                        // Resets the flag so an unknown child is not mistaken for a text child
                        // left over from an earlier element.
                        default: {
                            _readElementText = false;
                        }
                        }
                    }

                    if (_parsed) {
                        _readElementText = false;
                        _skipThisElement = false;
                    }
                    else if (_readElementText) {
                        // Marking the text child open routes its END_TAG to the conversion branch
                        // below instead of returning the leg.
                        _skipThisElement = true;
                    }
                    else {
                        // Unknown child: skipElement handles the whole child. With
                        // _skipThisElement false, the next END_TAG this loop sees is taken as the
                        // leg's own.
                        skipElement(parser);
                        _skipThisElement = false;
                    }
                }
                break;
            }
            case XmlPullParser.TEXT: {
                if (_readElementText) {
                    // Each TEXT event overwrites _elementText, so only the last one before the end
                    // tag is kept.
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
                    // Rejects a closing tag whose hash differs from the open text child's, as with
                    // improperly nested markup.
                    if (stringHash(_subelement) != _currentElementHash) {
                        throw new XmlPullParserException("unexpected end of element: " + _subelement);
                    }
                    if (_readElementText) {
                        // Example: <number-of-stops>2</number-of-stops> sets both flags at its
                        // start tag, stores "2" on TEXT, and here parseIntValue("2") becomes the
                        // stop count.
                        switch (_currentElementHash) {
                        case -512052313: {
                            // frequency
                            _flightleg.setFrequency(parseString(_elementText));
                            _readElementText = false;
                            break;
                        }
                        case -1098874614: {
                            // arrival-day-offset
                            _flightleg.setArrivalDayOffset(parseString(_elementText));
                            _readElementText = false;
                            break;
                        }
                        case -1174288952: {
                            // is-direct
                            _flightleg.setIsDirect(parseBooleanValue(_elementText));
                            _readElementText = false;
                            break;
                        }
                        case -71688140: {
                            // number-of-stops
                            _flightleg.setNumberOfStops(parseIntValue(_elementText));
                            _readElementText = false;
                            break;
                        }
                        default: {
                            _readElementText = false;
                        }
                        }
                    }
                    // Clearing all three values lets the next child start from a clean state.
                    _currentElementHash = 0;
                    _elementText = null;
                    _skipThisElement = false;
                }
                else {
                    // No text child is open, so this end tag closes the leg itself.
                    return _flightleg;
                }
                break;
            }
            }
            next = parser.next();
        }
        // The document ended before the leg's end tag was seen.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
