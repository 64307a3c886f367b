/*
 * Turns a single field element into a Reference using only its four attributes. It then advances
 * to the element's closing tag, passing any child elements to skipElement, and returns there.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Reference;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FieldParser extends BaseXmlParser {
    /**
     * Reads one field element from its attributes only; child elements and text are ignored. Must
     * start on the START_TAG named tagName.
     */
    public static Reference parseField(XmlPullParser xmlPullParser, String tagName) throws IOException, XmlPullParserException {
        int eventType = xmlPullParser.getEventType();
        String name = xmlPullParser.getName();
        if (eventType != XmlPullParser.START_TAG || !name.equals(tagName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        Reference reference = new Reference();
        // The attribute-to-property pairing does not follow the names. FieldType fills
        // description, FieldLabel fills name and FieldName fills type. Only FieldValue goes to a
        // property with a matching name.
        reference.setDescription(parseString(xmlPullParser.getAttributeValue(null, "FieldType")));
        reference.setValue(parseString(xmlPullParser.getAttributeValue(null, "FieldValue")));
        reference.setName(parseString(xmlPullParser.getAttributeValue(null, "FieldLabel")));
        reference.setType(parseString(xmlPullParser.getAttributeValue(null, "FieldName")));
        for (int next = xmlPullParser.next(); next != XmlPullParser.END_DOCUMENT; next = xmlPullParser.next()) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    stringHash(xmlPullParser.getName());
                    skipElement(xmlPullParser);
                    break;
                // The first END_TAG the loop meets is taken as the field's own closing tag. The
                // method returns without advancing, so the caller's next() moves past it.
                case XmlPullParser.END_TAG:
                    return reference;
                default:
                    break;
            }
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
