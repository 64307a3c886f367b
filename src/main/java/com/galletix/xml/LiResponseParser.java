/*
 * Finds the first LIResponse element in a document and reads it as an Envelope of Remark through
 * ResponseEnvelopeParser. The same behaviour is also exposed through the XmlParser interface.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Envelope;
import com.galletix.schemas.itinerary.Remark;
import com.welderel.utils.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LiResponseParser extends BaseXmlParser implements XmlParser {
    private static Envelope<Remark> readLiResponse(final XmlPullParser jp, final String elementName) throws IOException, XmlPullParserException {
        return ResponseEnvelopeParser.parseEnvelope(jp, elementName);
    }

    public static Envelope<Remark> parseLiDocument(final XmlPullParser jp) throws IOException, XmlPullParserException {
        Envelope<Remark> envelope = null;
        // If seekToElement reports no LIResponse element, envelope stays null and the check below
        // throws.
        if (seekToElement(jp, "LIResponse", false)) {
            envelope = readLiResponse(jp, "LIResponse");
        }
        if (null == envelope) {
            throw new XmlPullParserException("expected element not found");
        }
        return envelope;
    }

    /**
     * Entry point for callers that hold only an XmlParser. It delegates directly to
     * parseLiDocument and returns the envelope as an Object.
     */
    @Override public Object parse(final XmlPullParser jp) throws IOException, XmlPullParserException {
        return parseLiDocument(jp);
    }
}
