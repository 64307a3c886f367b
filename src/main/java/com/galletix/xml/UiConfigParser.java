package com.galletix.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galletix.schemas.itinerary.ItinerarySettings;

public class UiConfigParser extends BaseXmlParser
{
	
	/**
	 * Reads one elementName element into an ItinerarySettings, adding one setting per "Field" child. Other
	 * children and text are ignored. Throws if the parser is not on that start tag or if the
	 * document ends first.
	 */
	public static ItinerarySettings parseElement(XmlPullParser xml, String elementName) throws IOException, XmlPullParserException
	{
        final int type = xml.getEventType();
        final String name = xml.getName();
        // The type is tested first, so the name, which the pull parser reports as null away from a
        // tag, is compared only on a start tag.
        if (type == XmlPullParser.START_TAG && name.equals(elementName)) {
            ItinerarySettings data = new ItinerarySettings();
            int hash = -1;
            boolean processElement = false;
            // no child element here is read as text, so this stays false
            boolean processPcdata = false;
            
            int minDepth = 0;
            int nestedDepth = 0;
            while (true) {
                int evt = xml.next();
                if (evt == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (evt) {
                    case XmlPullParser.START_DOCUMENT:
                        throw new XmlPullParserException("Unexpected START_DOCUMENT");
                        
                    case XmlPullParser.START_TAG:
                        if (nestedDepth != minDepth) {
                            skipElement(xml);
                            break;
                        }
                        String elem = xml.getName();
                        hash = stringHash(elem);
                        // The match is case sensitive. KeyValueParser returns on the child's end
                        // tag, so nestedDepth stays at 0.
                        if (processElement = "Field".equals(elem)) {
                            // the field parser consumes the whole element
                            data.addSetting(KeyValueParser.parseElement(xml, elem));
                        }
                        // ignore unknowns
                        if (!processElement && !processPcdata) {
                            skipElement(xml);
                        } else if (processPcdata) {
                            nestedDepth++;
                        }
                        break;
                        
                    case XmlPullParser.TEXT:
                        if (processPcdata) {
                            xml.getText();
                        }
                        break;
                    
                    case XmlPullParser.END_TAG:
                        // Only text children would raise nestedDepth, so at depth 0 this end tag
                        // closes the element itself.
                        if (nestedDepth == minDepth) {
                            // we've read far enough, and are complete
                            return data;
                        }
                        if (processPcdata) {
                            final String tag = xml.getName();
                            if (stringHash(tag) != hash) {
                                throw new XmlPullParserException("unexpected end of element: " + tag);
                            }
                        }
                        nestedDepth--;
                        processPcdata = processElement = false;
                        break;
                }
            }
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
