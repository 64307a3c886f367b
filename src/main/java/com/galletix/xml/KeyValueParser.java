/*
 * Turns one element into a Setting, taking the value and key from the Value and Name attributes
 * read on the start tag. Events are then pulled until an end tag, which returns the Setting. Child
 * start tags go to skipElement, and a document end or a parser not on the expected start tag ends
 * in the final throw.
 */
package com.galletix.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galletix.schemas.itinerary.Setting;

public class KeyValueParser extends BaseXmlParser
{

	/**
	 * Builds a Setting from the Value and Name attributes of one elementName element. Any
	 * child elements are skipped.
	 */
	public static Setting parseElement(XmlPullParser xml, String elementName) throws IOException, XmlPullParserException {
        final int type = xml.getEventType();
        final String name = xml.getName();
        if (type == XmlPullParser.START_TAG && name.equals(elementName)) {
            Setting data = new Setting();
            // Both attributes are read before next(), since they are only available on the start
            // tag.
            data.setValue(parseString(xml.getAttributeValue(null, "Value")));                    
            data.setKey(parseString(xml.getAttributeValue(null, "Name")));            
            while (true) {
                int evt = xml.next();
                if (evt == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (evt) {
                    case XmlPullParser.START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                        
                    case XmlPullParser.START_TAG:                        
                        String elem = xml.getName();
                        stringHash(elem);
                        skipElement(xml);
                        break;
                    
                    case XmlPullParser.END_TAG:
                        // Returns on the first end tag the loop meets, after any child elements
                        // have been passed to skipElement.
                        return data;
                }
            }
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
	
}
