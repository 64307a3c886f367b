/*
 * Builds an Envelope<Remark> from one response element. Its responseHeader child goes to
 * ResultParser, whose result is stored as the envelope info. Its ClientUsageReportResponse child
 * goes to ErrorCodeParser, whose result is stored as the value. Other children are skipped. The
 * parser must sit on the element's START_TAG when called, and the method returns with it on the
 * element's own END_TAG.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Envelope;
import com.galletix.schemas.itinerary.Remark;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResponseEnvelopeParser extends BaseXmlParser {

    public static Envelope<Remark> parseEnvelope(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String elementName = xpp.getName();
        if (eventType != XmlPullParser.START_TAG
                || !elementName.equals(name)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        Envelope<Remark> result = new Envelope<Remark>();
        eventType = xpp.next();
        boolean isInContent = false;
        String endElement = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    if (isInContent) {
                        skipElement(xpp);
                        break;
                    }
                    String childElementName = xpp.getName();
                    isInContent = true;
                    boolean isContentSet = false;
                    endElement = childElementName;
                    // A repeated responseHeader or ClientUsageReportResponse child is parsed again
                    // and replaces the earlier value, because each match calls the setter anew.
                    // The equals check keeps a name that only shares a hash from being taken.
                    switch (stringHash(childElementName)) {
                        case -1466080416:
                            if ("responseHeader".equals(childElementName)) {
                                isContentSet = true;
                                result.setInfo(ResultParser.parseResult(xpp, childElementName));
                            }
                            break;
                        case -1173190171:
                            if ("ClientUsageReportResponse".equals(childElementName)) {
                                isContentSet = true;
                                result.setValue(ErrorCodeParser.parseErrorCode(xpp, childElementName));
                            }
                            break;
                    }
                    // Both handled children are walked by their sub-parsers, so the state is
                    // cleared right away. Anything else is skipped so its descendants never reach
                    // this loop.
                    if (isContentSet) {
                        isInContent = false;
                        endElement = null;
                    } else {
                        skipElement(xpp);
                        isInContent = false;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // An END_TAG with no child open belongs to this element itself and ends the
                    // parse.
                    if (!isInContent) {
                        return result;
                    } else {
                        if (endElement != null) {
                            String eName = xpp.getName();
                            // A closing name whose hash differs from the saved opening name stops
                            // parsing with an exception.
                            if (stringHash(eName) != stringHash(endElement))
                                throw new XmlPullParserException("unexpected end of element: " + eName);
                        }
                        isInContent = false;
                        endElement = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (isInContent) {
                        String text = xpp.getText();
                    }
                    break;
            }
            eventType = xpp.next();
        }
        // END_DOCUMENT before this element's END_TAG means the input ended early and is reported
        // as an exception.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
