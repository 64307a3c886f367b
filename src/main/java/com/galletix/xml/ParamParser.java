/*
 * Reads one Param element into a Param from its Name and Value attributes. All child elements are
 * skipped, and the method returns at the Param's end tag.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Param;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParamParser extends BaseXmlParser {

    // Parse the Param element the parser is currently positioned on; child elements are skipped.
    public static Param parseParam(final XmlPullParser jp, final String elementName) throws IOException, XmlPullParserException {
        int eventType;
        eventType = jp.getEventType();
        String currentElementName = jp.getName();
        if (eventType != XmlPullParser.START_TAG || !currentElementName.equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        Param param = new Param();
        // Both attributes are read before next(), while the parser is still on the start tag.
        param.setName(parseString(jp.getAttributeValue(null, "Name")));
        param.setValue(parseString(jp.getAttributeValue(null, "Value")));
        int next = jp.next();
        int elementHash = 0;
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    currentElementName = jp.getName();
                    elementHash = stringHash(currentElementName);
                    // Child content is never stored. Each child is consumed whole, so the next end
                    // tag reached is the Param's own.
                    skipElement(jp);
                    break;
                case XmlPullParser.END_TAG:
                    // Returning on this end tag leaves the caller's parser just past the Param,
                    // ready for its next sibling.
                    return param;
            }
            next = jp.next();
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
