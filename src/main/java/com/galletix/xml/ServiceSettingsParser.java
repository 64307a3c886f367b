/*
 * Reads a ServiceSettings from the attributes of one element: name through parseString and
 * isEnabled through parseBooleanValue. The children are not used. Every child element is skipped,
 * text is passed over, and the first END_TAG the loop sees ends the parse.
 */
package com.galletix.xml;

import com.galletix.request.prototype.ServiceSettings;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceSettingsParser extends BaseXmlParser {

    public static ServiceSettings parseServiceSettings(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String elementName = xpp.getName();
        if (eventType != XmlPullParser.START_TAG
                || !elementName.equals(name)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        ServiceSettings result = new ServiceSettings();
        // Attributes must be read here, while the parser is still on the START_TAG, because after
        // next() they are no longer available.
        result.setName(parseString(xpp.getAttributeValue(null, "name")));
        result.setEnabled(parseBooleanValue(xpp.getAttributeValue(null, "isEnabled")));
        eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    String childElementName = xpp.getName();
                    // The switch has no cases, so every child falls through to skipElement.
                    switch (stringHash(childElementName)) {
                    }
                    skipElement(xpp);
                    break;
                case XmlPullParser.END_TAG:
                    return result;
            }
            eventType = xpp.next();
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
