/*
 * Parses a response document into a Tag. parseResponse moves to the LIResponse element, then walks
 * to the end of the document, passing each ShareTripResponse element to parseShareTripElement and
 * skipping other elements. parseShareTripElement keeps the text of the most recent TEXT event and
 * stores it as the Tag value when a nested element with the matching hash closes. parse exposes
 * parseResponse through the XmlParser interface.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Tag;
import com.welderel.utils.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareTripResponseParser extends BaseXmlParser implements XmlParser {

    /**
     * Returns null rather than throwing when the parser is not on a START_TAG named tagName.
     * Otherwise it walks every descendant without skipping and returns on the first END_TAG named
     * tagName, even a nested one.
     */
    public static Tag parseShareTripElement(XmlPullParser xpp, String tagName) throws IOException, XmlPullParserException {
        Tag result = null;
        int eventType = xpp.getEventType();
        if ((eventType != XmlPullParser.START_TAG) || !xpp.getName().equals(tagName)) {
            return result;
        }
        result = new Tag();
        String text = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String elementName;
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    elementName = xpp.getName();
                    text = "";
                    int nameHash = stringHash(elementName);
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xpp.getName();
                    if (elementName.equals(tagName)) {
                        return result;
                    }
                    // A nested END_TAG whose hash matches takes the most recent TEXT event as the
                    // value. text is reset at each START_TAG, so an empty element gives an empty value.
                    switch (stringHash(elementName)) {
                        case -438288555:
                            result.setValue(parseString(text));
                            break;
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    break;
            }
            eventType = xpp.next();
        }
        // Reaching END_DOCUMENT first returns the Tag built so far instead of failing.
        return result;
    }

    public Tag parseResponse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        Tag result = null;
        if (seekToElement(xpp, "LIResponse")) {
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String elementName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        elementName = xpp.getName();
                        // The loop runs to the end of the document, so if there are several
                        // ShareTripResponse elements, the last one found is returned.
                        if (elementName.equals("ShareTripResponse"))
                            result = parseShareTripElement(xpp, "ShareTripResponse");
                        else
                            skipElement(xpp);
                        break;
                }
                eventType = xpp.next();
            }
        }
        // A null here means no ShareTripResponse element was parsed, including when seekToElement
        // returned false.
        if (result == null)
            throw new XmlPullParserException("expected element not found");
        return result;
    }

    @Override
    public Object parse(XmlPullParser xpp) throws IOException, XmlPullParserException {
        return parseResponse(xpp);
    }
}
