/*
 * Builds a SingleErrorMessages from one element. The extraInfoBundle child goes to
 * ExtraInfoBundleParser. code and message are simple children whose text is kept until their
 * END_TAG and then converted, code with parseLongOrNull and message with parseString. Other
 * children are skipped. The caller, such as ErrorMessagesParser, must leave the parser on the
 * element's START_TAG, and the method returns with it on the element's own END_TAG.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.SingleErrorMessages;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SingleErrorMessagesParser extends BaseXmlParser {

    public static SingleErrorMessages parseSingleErrorMessages(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String elementName = xpp.getName();
        if (eventType != XmlPullParser.START_TAG
                || !elementName.equals(name)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        SingleErrorMessages result = new SingleErrorMessages();
        eventType = xpp.next();
        // These four locals carry one simple child from its START_TAG to its END_TAG and are
        // cleared once it closes.
        boolean isInContent = false;
        String text = null;
        boolean isValueSet = false;
        String endElement = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    // Markup nested in an open code or message child is skipped whole. Only the
                    // TEXT events around it are kept, and the last one wins.
                    if (isInContent) {
                        skipElement(xpp);
                        break;
                    }
                    String childElementName = xpp.getName();
                    isInContent = true;
                    isValueSet = false;
                    boolean isContentSet = false;
                    endElement = childElementName;
                    // The name check in each case keeps a name that only shares a hash from being
                    // taken as a known child.
                    switch (stringHash(childElementName)) {
                        case -511709490:
                            if ("extraInfoBundle".equals(childElementName)) {
                                isContentSet = true;
                                result.setExtraInfoBundle(ExtraInfoBundleParser.parseExtraInfoBundle(xpp, childElementName));
                            }
                            break;
                        case -1245882849:
                            if ("code".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                        case -1025916957:
                            if ("message".equals(childElementName)) {
                                isValueSet = true;
                            }
                            break;
                    }
                    if (isContentSet) {
                        isInContent = false;
                        isValueSet = false;
                        endElement = null;
                    } else {
                        // A code or message child stays open here so that its TEXT and END_TAG are
                        // handled by the cases below.
                        if (isValueSet) {
                        } else {
                            skipElement(xpp);
                            isInContent = false;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (!isInContent) {
                        return result;
                    } else {
                        if (endElement != null) {
                            String eName = xpp.getName();
                            if (stringHash(eName) != stringHash(endElement))
                                throw new XmlPullParserException("unexpected end of element: " + eName);
                        }
                        // Example: <code>42</code> saves "42" from the TEXT event and calls
                        // setCode(parseLongOrNull("42")). For <code/> no TEXT arrives, so text is
                        // still null when parseLongOrNull is called.
                        if (isValueSet) {
                            switch (stringHash(endElement)) {
                                case -1245882849:
                                    result.setCode(parseLongOrNull(text));
                                    break;
                                case -1025916957:
                                    result.setMessage(parseString(text));
                                    break;
                            }
                        }
                        isInContent = false;
                        // Clearing text here stops one child's text from carrying over to the next
                        // child.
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
        // END_DOCUMENT before the element closes is reported as an exception.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
