package com.galletix.xml;

import com.galletix.schemas.itinerary.Reference;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FieldParser extends BaseXmlParser {
    /**
     * Reads one field element from its attributes only; child elements and text are ignored. Must
     * start on the START_TAG named itineraryTag.
     */
    public static Reference parseField(XmlPullParser xmlPullParser, String itineraryTag) throws IOException, XmlPullParserException {
        int intValueOf = xmlPullParser.getEventType();
        String xmlName = xmlPullParser.getName();
        if (intValueOf != 2 || !xmlName.equals(itineraryTag)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        Reference reference2 = new Reference();
        // The attribute-to-property pairs cross over: FieldType goes to description, FieldValue to
        // value, FieldLabel to name, and FieldName to type.
        reference2.setDescription(parseString(xmlPullParser.getAttributeValue(null, "FieldType")));
        reference2.setValue(parseString(xmlPullParser.getAttributeValue(null, "FieldValue")));
        reference2.setName(parseString(xmlPullParser.getAttributeValue(null, "FieldLabel")));
        reference2.setType(parseString(xmlPullParser.getAttributeValue(null, "FieldName")));
        for (int intValueOf2 = xmlPullParser.next(); intValueOf2 != 1; intValueOf2 = xmlPullParser.next()) {
            switch (intValueOf2) {
                case 0:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case 2:
                    // The hash result is discarded. Every child is skipped whole, so the first
                    // END_TAG seen is the field element's own.
                    stringHash(xmlPullParser.getName());
                    skipElement(xmlPullParser);
                    break;
                case 3:
                    // Returns on the closing tag without advancing past it.
                    return reference2;
                default:
                    break;
            }
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
