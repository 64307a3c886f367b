/*
 * Collects the TripMessageElement children of a list element into an ArrayList of
 * NotificationAction. Each such child is parsed in full by TripMessageParser and then kept or
 * dropped by an AppConstants check. Every other child is passed to skipElement. inOuter is never
 * set true in this loop, so inField stays false, and the first END_TAG the loop reaches returns
 * the list.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.AppConstants;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripMessageListParser extends BaseXmlParser {

    /**
     * Requires the parser on the START_TAG named tagName. The list is returned while the parser is
     * on an END_TAG. It is empty, not null, when no message survives.
     */
    public static ArrayList<NotificationAction> parseTripMessageList(final XmlPullParser parser, final String tagName)
            throws IOException, XmlPullParserException {

        final int eventType = parser.getEventType();
        final String parserTagName = parser.getName();
        if (eventType != XmlPullParser.START_TAG || !parserTagName.equals(tagName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }

        final ArrayList<NotificationAction> messages = new ArrayList<>();
        boolean inField = false;
        boolean inOuter = false;
        int next = parser.next();
        String childName = null;
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");

                case XmlPullParser.START_TAG:

                    if (inField) {
                        skipElement(parser);
                    } else {

                        childName = parser.getName();
                        int hash = stringHash(childName);
                        boolean found = false;
                        switch (hash) {
                            case -1173408335: {
                                if ("TripMessageElement".equals(childName)) {
                                    final NotificationAction tripMessage = TripMessageParser.parseTripMessage(parser, "TripMessageElement");
                                    // Each message is parsed before this filter, so the parser
                                    // stays in step even when the message is dropped. A message is
                                    // kept when all trip messages are enabled, or else only when
                                    // its action is supported.
                                    boolean isItineraryActionAllowed = (AppConstants.isAllTripMessagesEnabled() || AppConstants.isSupportedAction(tripMessage.getAction()));
                                    if (isItineraryActionAllowed) {
                                        messages.add(tripMessage);
                                    }
                                    found = true;
                                }
                                break;
                            }
                            default:
                        }

                        if (found) {
                            //already read

                            inField = false;
                            childName = null;
                            inOuter = false;
                        } else if (inOuter) {
                            inField = true;
                        } else {
                            skipElement(parser);
                            //not used; not mapped to object

                            childName = null;
                            inOuter = false;
                            inField = false;
                        }

                    }
                    break;

                case XmlPullParser.END_TAG:
                    // parseTripMessage returns on its element's END_TAG, and the loop's next()
                    // steps past that, so the END_TAG seen here is normally the list's own closing
                    // tag.
                    if (!inField) {
                        return messages;
                    }

                    if (inOuter) {
                        final String name = parser.getName();
                        final int hash = stringHash(name);
                        if (hash != (childName == null ? 0 : stringHash(childName))) {
                            throw new XmlPullParserException(
                                    "unexpected end of element: " + name);
                        }
                    }
                    inField = false;
                    break;

                case XmlPullParser.TEXT:
                    if (inOuter) {
                        parser.getText();
                    }
                    break;
            }
            next = parser.next();
        }

        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
