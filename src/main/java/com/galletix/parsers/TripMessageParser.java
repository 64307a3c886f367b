/*
 * Builds a TripMessage from its opening element, delegating the actionParams element to
 * ParamsParser and converting the other known children from their text at their closing tags. At
 * the closing tag named embracingTag the message gets an id from nextId, which issues strictly
 * increasing values to every call in the process through a shared AtomicLong. A document that ends
 * before that tag returns the message without an id.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.TripMessage;
import com.welderel.utils.ParamsParser;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripMessageParser extends BaseParser {

    private static final int TAG_SHOW_IN_UI = -511821362;
    private static final int TAG_EXPIRATION_DATE = 699840508;
    private static final int TAG_TRIP_MESSAGE_SUB_TYPE = -1393635345;
    private static final int TAG_TRIP_MESSAGE_TYPE = 1874585438;
    private static final int TAG_ACTION_PARAMS = -218344069;
    private static final int TAG_ACTION_TYPE = 295851193;
    private static final int TAG_DISPLAY_MESSAGE = -144745587;
    private static final int TAG_DISPLAY_DATE = -1466002120;

    /**
     * Holds the last id issued; it starts at zero, so the first id is the current time.
     */
    private static final AtomicLong LAST_ID = new AtomicLong();

    private TripMessageParser() {
        super();
    }

    /**
     * Retries until compareAndSet succeeds: if another thread changed LAST_ID between get and
     * compareAndSet, the value is reread and the candidate recomputed. With now at 1000 and last
     * at 1000 the result is 1001; with now at 1005 and last at 1001 it is 1005. Because now is
     * read once before the loop, a retry only moves the candidate past the newer last value, never
     * to a later clock reading.
     */
    private static long nextId() {
        final long now = System.currentTimeMillis();
        while (true) {
            final long last = LAST_ID.get();
            final long next = Math.max(now, last + 1);
            if (LAST_ID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static TripMessage parse(final XmlPullParser xmlParser, final String embracingTag) throws XmlPullParserException, IOException {

        int evt = xmlParser.getEventType();

        if (evt == XmlPullParser.START_TAG && xmlParser.getName().equals(embracingTag)) {

            TripMessage tripMessage = new TripMessage();


            String tmpText = null;

            while (evt != XmlPullParser.END_DOCUMENT) {

                switch (evt) {

                    case XmlPullParser.START_TAG:

                        switch (hashCodeOf(xmlParser.getName())) {

                            // ParamsParser is given the lowercase actionParams name to match
                            // against the element it starts on.
                            case TAG_ACTION_PARAMS: tripMessage.setActionParams(ParamsParser.parse(xmlParser, "actionParams")); break;

                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if (xmlParser.getName().equals(embracingTag)) {

                            // The id is the current time in milliseconds, advanced past the
                            // last id issued so messages closed within the same millisecond differ.
                            tripMessage.setId(String.valueOf(nextId()));

                            return tripMessage;

                        } else {
                            switch (hashCodeOf(xmlParser.getName())) {

                                case TAG_SHOW_IN_UI: tripMessage.setShowInUi(parseBoolean(tmpText)); break;
                                // The expiration and display dates use parseLocalDateTime, and the
                                // show-in-UI flag goes through parseBoolean.
                                case TAG_EXPIRATION_DATE:tripMessage.setExpirationDate(parseLocalDateTime(tmpText)); break;
                                case TAG_TRIP_MESSAGE_SUB_TYPE: tripMessage.setTripMessageSubType(parseString(tmpText)); break;
                                case TAG_TRIP_MESSAGE_TYPE: tripMessage.setTripMessageType(parseString(tmpText)); break;
                                case TAG_ACTION_TYPE: tripMessage.setActionType(parseString(tmpText)); break;
                                case TAG_DISPLAY_MESSAGE: tripMessage.setDisplayMessage(parseString(tmpText)); break;
                                case TAG_DISPLAY_DATE: tripMessage.setDisplayDate(parseLocalDateTime(tmpText)); break;

                            }
                        }

                        // Cleared for every closing tag other than embracingTag, so text from one
                        // element never reaches a later one that has none.
                        tmpText = null;
                        break;

                    case XmlPullParser.TEXT:

                        tmpText = xmlParser.getText();
                        break;
                }

                evt = xmlParser.next();
            }

            return tripMessage;

        } else {
            return null;
        }
    }

}
