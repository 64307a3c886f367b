/*
 * Reads a list of Param child elements into a name-to-value map using ParamParser.
 */
package com.welderel.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.galletix.schemas.itinerary.Param;
import com.galletix.xml.BaseXmlParser;
import com.galletix.xml.ParamParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParamMapReader extends BaseXmlParser{
    public static Map<String, String> parseParamMap(XmlPullParser parser, String listName) throws IOException, XmlPullParserException {
        Map<String, String> retVal = null;

        // The parser must already be on the listName start tag; otherwise null is returned without
        // advancing.
        int event = parser.getEventType();
        if (event == XmlPullParser.START_TAG && parser.getName().equals(listName)) {
            retVal = new HashMap<String, String>();

            // Walks every event from the list's own start tag, so only elements named Param add
            // entries.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("Param".equals(name)) {
                            Param param = ParamParser.parseParam(parser, "Param");
                            // Duplicate param names overwrite earlier values.
                            retVal.put(param.getName(), param.getValue());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag = parser.getName();
                        // Returns at the first end tag named listName; if the document ends first,
                        // the partial map is returned.
                        if (tag.equals(listName)) {
                            return retVal;
                        }
                        break;
                }

                event = parser.next();
            }
        }

        return retVal;
    }

    public XmlParamMapReader() {
        super();
    }
}
