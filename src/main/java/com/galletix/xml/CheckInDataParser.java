/*
 * Builds CheckInData from a check-in element by reading its web and mobile children with
 * CheckInWebPageParser and skipping every other child. The web child fills the out page and the
 * mobile child fills the in page. The method returns at an end tag met by its loop and throws if
 * the document ends first or the parser was not on the expected start tag.
 */
package com.galletix.xml;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

import com.galletix.schemas.itinerary.CheckInData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckInDataParser extends BaseXmlParser {
    /**
     * Must be called on the element's START_TAG; every path that does not return a new CheckInData
     * throws.
     */
    public static CheckInData parseCheckInData(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        CheckInData checkInData = null;

        int event = parser.getEventType();
        String name = parser.getName();

        if ((event == START_TAG) && name.equals(elementName)) {
            checkInData = new CheckInData();
            // Steps past the element's own start tag, so the loop sees only its children.
            event = parser.next();
            String currentElement = null;
            int currentHash  = 0;
            // done: no child element is open
            boolean done = true;
            while (event != END_DOCUMENT) {
                switch (event) {
                    case START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                    case START_TAG:
                        if(!done) {
                            skipElement(parser);
                            break;
                        }
                        currentElement = parser.getName();
                        currentHash = stringHash(currentElement);
                        boolean parsed = false;

                        // The hash picks a case, and the exact name is then compared, so only
                        // children literally named web or mobile are handed to
                        // CheckInWebPageParser.
                        switch (currentHash) { //objects
                            case -1392478967://web
                                if ("web".equals(currentElement)) {
                                    checkInData.setOutPage(CheckInWebPageParser.parseCheckInWebPage(parser, currentElement));
                                    parsed = true;
                                }
                                break;
                            case -658606922://mobile
                                if ("mobile".equals(currentElement)) {
                                    checkInData.setInPage(CheckInWebPageParser.parseCheckInWebPage(parser, currentElement));
                                    parsed = true;
                                }
                                break;
                        }
                        if (!parsed) {
                            // Anything not delegated, including a name that shares a hash with web
                            // or mobile, is skipped whole.
                            skipElement(parser);
                        }
                        done = true;
                        break;
                    case END_TAG:
                        if(done) {
                            // An END_TAG reached here returns the object built so far; a page
                            // whose child was absent stays unset.
                            return checkInData;
                        }
                        done = true;
                        break;
                }

                event = parser.next();
            }
        }
        // Reached when the document ends before an end tag, or when the parser was not on
        // elementName's start tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
