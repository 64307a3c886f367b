/*
 * Collects the TripMessageElement children of a container element into a list, delegating each to
 * TripMessageParser, which consumes it up to its own closing tag and assigns its id. The list
 * keeps document order and is empty when the container has no such children. Null is returned only
 * when the parser is not on the container's opening tag.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.TripMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripMessagesParser extends BaseParser {

    private static final int TAG_TRIP_MESSAGE_ELEMENT = -1173408335;

    private TripMessagesParser() {
        super();
    }

    public static List<TripMessage> parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int evtType = xmlParser.getEventType();

        if (evtType == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            List<TripMessage> tripMessages = new ArrayList<>();

            while (evtType != XmlPullParser.END_DOCUMENT) {

                switch (evtType) {

                    case XmlPullParser.START_TAG:

                        int tagHash = hashCodeOf(xmlParser.getName());

                        switch (tagHash) {

                            case TAG_TRIP_MESSAGE_ELEMENT:
                                // Each element's closing tag is handled inside TripMessageParser,
                                // so this loop next sees whatever follows it.
                                tripMessages.add(TripMessageParser.parse(xmlParser, "TripMessageElement"));
                                break;
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        // Any other closing tag, including those of unrecognised nested elements,
                        // is passed over.
                        if (xmlParser.getName().equals(embracingTag)) {
                            return tripMessages;
                        }

                        break;

                    case XmlPullParser.TEXT:

                        break;
                }

                evtType = xmlParser.next();
            }

            return tripMessages;
        }

        return null;
    }


}
