/*
 * Reads one element, named by the caller, into an ErrorHolderImpl. Its ErrorMessages child goes to
 * SingleErrorMessagesParser, and every other child is skipped. The caller must leave the parser on
 * that element's START_TAG. The method returns while positioned on the element's own END_TAG, so
 * the caller's next call to next() moves past it.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.ErrorHolderImpl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorMessagesParser extends BaseXmlParser {

    public static ErrorHolderImpl parseErrorMessages(XmlPullParser xpp, String name) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        String elementName = xpp.getName();
        if (eventType != XmlPullParser.START_TAG
                || !elementName.equals(name)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        ErrorHolderImpl result = new ErrorHolderImpl();
        eventType = xpp.next();
        // isInContent marks a child that has been opened, and endElement holds that child's name
        // for the end-tag check.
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
                    // The equals check inside the case means that an element whose name only
                    // shares the hash is skipped, not parsed. A repeated ErrorMessages child is
                    // parsed again and replaces the earlier value.
                    switch (stringHash(childElementName)) {
                        case -1466108013:
                            if ("ErrorMessages".equals(childElementName)) {
                                isContentSet = true;
                                result.setErrorMessages(SingleErrorMessagesParser.parseSingleErrorMessages(xpp, childElementName));
                            }
                            break;
                    }
                    // A child that no case claimed is skipped whole, so unknown elements and their
                    // text never reach the result.
                    if (isContentSet) {
                        isInContent = false;
                        endElement = null;
                    } else {
                        skipElement(xpp);
                        isInContent = false;
                    }
                    break;
                // With no child open, an END_TAG can only be this element's own, so the result is
                // returned here. Reaching END_DOCUMENT first falls through to the exception after
                // the loop.
                case XmlPullParser.END_TAG:
                    if (!isInContent) {
                        return result;
                    } else {
                        if (endElement != null) {
                            String eName = xpp.getName();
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
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
