/*
 * Entry point that locates the flight-schedules-response element and delegates reading it to
 * FlightSchedulesElementParser. parseResponse is the static core. parse2 exposes it as a typed
 * instance method, and parse fulfils the XmlParser interface by returning the same result as
 * Object.
 */
package com.welderel.flightsearch.parser;

import com.galletix.xml.BaseXmlParser;
import com.welderel.flightsearch.FlightSchedulesResponse;
import com.welderel.utils.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightSchedulesResponseParser extends BaseXmlParser
        implements XmlParser
{
    private static FlightSchedulesResponse readResponseElement(
            XmlPullParser aParser, String aElementName)
            throws IOException, XmlPullParserException {
        return FlightSchedulesElementParser.parseResponseElement(aParser, aElementName);
    }

    
    public static FlightSchedulesResponse parseResponse(XmlPullParser aParser)
            throws IOException, XmlPullParserException {
        FlightSchedulesResponse _root = null;

        // The element parser needs the parser on this start tag, so reading happens only when
        // seekToElement returns true.
        if (seekToElement(aParser, "flight-schedules-response", false)) {
            _root = readResponseElement(aParser, "flight-schedules-response");
        }

        // A failed seek leaves _root null and ends in an exception, so callers never receive null
        // from this method.
        if (_root == null) {
            throw new XmlPullParserException("expected element not found");
        }
        return _root;
    }

    public FlightSchedulesResponse parse2(XmlPullParser aParser)
            throws IOException, XmlPullParserException {
        return parseResponse(aParser);
    }

    @Override
    public Object parse(XmlPullParser aParser) throws IOException,
            XmlPullParserException {
        // Same result as parse2, returned as Object for callers that only know the XmlParser
        // interface.
        return parse2(aParser);
    }

}
