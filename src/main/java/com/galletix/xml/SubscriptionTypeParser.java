/*
 * Builds a SubscriptionType from one element with two simple children, Code and ErrorMessage. The
 * text of each is saved while it is open and converted at its END_TAG: Code through parseIntValue
 * and ErrorMessage through parseString. Every other child is skipped, and no sub-parsers are used.
 * The parser must be on the element's START_TAG at the call, and the method returns on the
 * element's own END_TAG.
 */
package com.galletix.xml;

import com.galletix.request.prototype.SubscriptionType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriptionTypeParser extends BaseXmlParser {

    public static SubscriptionType parseSubscriptionType(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String elementName = xpp.getName();
        if (eventType != XmlPullParser.START_TAG
                || !elementName.equals(name)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        SubscriptionType result = new SubscriptionType();
        eventType = xpp.next();
        boolean isInContent = false;
        String text = null;
        boolean isValueSet = false;
        String endElement = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    // Elements nested inside an open Code or ErrorMessage are skipped whole, and
                    // the value keeps the last TEXT seen.
                    if (isInContent) {
                        skipElement(xpp);
                        break;
                    }
                    String childElementName = xpp.getName();
                    isInContent = true;
                    // isValueSet is reset for each child. Only the two listed names turn it on,
                    // and anything else is skipped at once below.
                    isValueSet = false;
                    endElement = childElementName;
                    switch (stringHash(childElementName)) {
                        case -1245882881:
                            if ("Code".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -144748985:
                            if ("ErrorMessage".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                    }
                    if (isValueSet) {
                    } else {
                        skipElement(xpp);
                        isInContent = false;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // With no child open, this END_TAG belongs to the element itself, so the
                    // result is returned.
                    if (!isInContent) {
                        return result;
                    } else {
                        if (endElement != null) {
                            String eName = xpp.getName();
                            // The closing name must hash the same as the name saved at START_TAG,
                            // or parsing stops with an exception.
                            if (stringHash(eName) != stringHash(endElement))
                                throw new XmlPullParserException("unexpected end of element: " + eName);
                        }
                        // Example: <Code>7</Code> leaves text as "7" and calls
                        // setCode(parseIntValue("7")). <ErrorMessage/> has no TEXT, so setMessage
                        // gets parseString(null).
                        if (isValueSet) {
                            switch (stringHash(endElement)) {
                                case -1245882881:
                                    result.setCode(parseIntValue(text));
                                    break;
                                case -144748985:
                                    result.setMessage(parseString(text));
                                    break;
                            }
                        }
                        isInContent = false;
                        // text is cleared so that a later empty child does not reuse this child's
                        // text.
                        text = null;
                        isValueSet = false;
                        endElement = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (isValueSet) {
                        text = xpp.getText();
                    }
                    break;
            }
            eventType = xpp.next();
        }
        // Running out of input before the closing tag throws.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
