/*
 * Builds a Flight from an XML element, using a pull parser already positioned on that element's
 * start tag. Scalar fields come from the start tag's attributes through the BaseParser conversion
 * helpers. Child leg elements are handed to FlightLegParser and appended to the flight's leg list.
 * Reading stops at the matching end tag.
 */
package com.welderel.flightsearch.parser;

import com.galletix.parsers.BaseParser;
import com.welderel.flightsearch.Flight;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlightParser extends BaseParser {
    /**
     * The private constructor keeps the class from being instantiated; parse is static.
     */
    private FlightParser() {
    }

    /**
     * Returns null without advancing the parser when the current event is not a start tag or its
     * name differs from embracingTag, so callers must check for null.
     */
    public static Flight parse(XmlPullParser xpp, String embracingTag)
            throws XmlPullParserException, IOException {

        Flight flight = null;
        String currTag = null;
        String text = null;

        int eventType = xpp.getEventType();
        if (eventType == XmlPullParser.START_TAG) {
            currTag = xpp.getName();
            if (!currTag.equals(embracingTag)) {
                return flight;
            }
            flight = new Flight();
            flight.setArrivalDate(
                    parseDateTime(
                            xpp.getAttributeValue(null, "arrival-date")));
            flight.setDepartureDate(
                    parseDateTime(
                            xpp.getAttributeValue(null, "departure-date")));
            flight.setDesignation(
                    parseString(
                            xpp.getAttributeValue(null, "designation")));
            flight.setNumberOfLegs(
                    parseInt(
                            xpp.getAttributeValue(null, "number-of-legs")));
            flight.setRoute(
                    parseString(
                            xpp.getAttributeValue(null, "route")));
            flight.setTotalDuration(
                    parseInt(
                            xpp.getAttributeValue(null, "total-duration")));
        } else {
            return flight;
        }

        // The loop starts on the same start-tag event that supplied the attributes, so its first
        // pass runs the child-tag check against embracingTag itself.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    currTag = xpp.getName();
                    // Child tags are picked by comparing the hashCodeOf result with a constant
                    // rather than by string equality; any other child tag is passed over.
                    switch (hashCodeOf(currTag)) {
                        case -1025737941: //  LEG
                            flight.getLegs().add(
                                    FlightLegParser.parseFlightLeg(xpp, "leg"));
                            break;
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    currTag = xpp.getName();
                    // Returning here leaves the parser on the flight's end tag; the caller's
                    // next() then moves past it.
                    if (currTag.equals(embracingTag)) {
                        return flight;
                    }
                    switch (hashCodeOf(currTag)) {
                    }
                    break;
            }
            eventType = xpp.next();
        }//while
        // Reached only if the document ends before the end tag, in which case the partly filled
        // flight is returned.
        return flight;
    }
}
