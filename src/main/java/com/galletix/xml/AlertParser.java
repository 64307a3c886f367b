/*
 * Turns one alert element from an XmlPullParser stream into a NotificationBase. The caller must
 * have the parser on the alert's start tag, and the method returns once the alert's end tag is
 * reached. The id attribute is read first. A loop then walks the events: each Param child goes to
 * ParamParser and is appended to the alert's param list, and the Type, DateTime, Distance and
 * IsSoundPlayed leaves are captured as text and converted at their end tag. Every other child is
 * skipped, and reaching the end of the document first raises XmlPullParserException.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.NotificationBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a NotificationBase from an id attribute, any number of Param children, and four text leaves.
 */
public class AlertParser extends BaseXmlParser {

    // Parse the alert element the parser is currently positioned on.
    public static NotificationBase parseAlert(final XmlPullParser jp, final String elementName) throws IOException, XmlPullParserException {
        int eventType;
        eventType = jp.getEventType();
        String currentElementName = jp.getName();
        // The parser must sit on a start tag named elementName. Anything else throws before any
        // state is built.
        if (eventType != XmlPullParser.START_TAG || !currentElementName.equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        boolean storeText = false;
        String elementText = null;
        NotificationBase alert = new NotificationBase();
        // Attributes can only be read while the parser is on the start tag, so the id is read
        // here, before the first next() moves past it.
        alert.setId(parseInteger(jp.getAttributeValue(null, "id")));
        int next = jp.next();
        int elementHash = 0;
        // inElement is true only while a recognised text leaf is open. storeText decides whether
        // TEXT events are kept. parsingChild marks that a delegated parser has already consumed
        // the whole child.
        boolean inElement = false;
        boolean parsingChild = false;
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.TEXT:
                    if (storeText) {
                        // Each TEXT event overwrites the previous one, so the value converted at
                        // the end tag is the last text seen inside the leaf. A leaf with no text
                        // leaves elementText null.
                        elementText = jp.getText();
                    }
                    else {
                        elementText = null;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    // A start tag met while a leaf is open is a nested element. It is skipped, so
                    // only the leaf's own text is kept.
                    if (inElement) {
                        skipElement(jp);
                        break;
                    }
                    currentElementName = jp.getName();
                    elementHash = stringHash(currentElementName);
                    // the name comparison guards against hash collisions
                    switch (elementHash) {
                        case -1466481233:
                            if ("Param".equals(currentElementName)) {
                                // ParamParser returns on the Param end tag, so the loop resumes at
                                // the next event at alert level.
                                alert.getParam().add(ParamParser.parseParam(jp, currentElementName));
                                parsingChild = true;
                                break;
                            }
                            // A matching hash with a different name lands here. The second switch
                            // has no case for this hash, so the element ends up skipped.
                            parsingChild = false;
                            break;
                        default:
                            parsingChild = false;
                    }
                    if (!parsingChild) {
                        switch (elementHash) {
                            case -364688618:
                                // storeText is always false when a sibling start tag arrives,
                                // because it is reset after every leaf and child. A hash match
                                // whose name differs therefore leaves it false, and the element is
                                // skipped below.
                                if ("Type".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -878716814:
                                if ("DateTime".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -511686985:
                                if ("Distance".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            case -1466109483:
                                if ("IsSoundPlayed".equals(currentElementName)) {
                                    storeText = true;
                                }
                                break;
                            default:
                                storeText = false;
                        }
                    }
                    if (parsingChild) {
                        inElement = storeText = false;
                        break;
                    }
                    if (storeText) {
                        inElement = true;
                        break;
                    }
                    skipElement(jp);
                    inElement = false;
                    break;
                case XmlPullParser.END_TAG:
                    // With no leaf open, the only end tag the loop can meet is the alert's own,
                    // because children and skipped elements consume theirs. Returning here
                    // completes the alert.
                    if (!inElement) {
                        return alert;
                    }
                    if (storeText) {
                        currentElementName = jp.getName();
                        // Checks that the closing tag belongs to the open leaf by comparing
                        // hashes. For example, an opening Type closed by a tag with a different
                        // hash throws.
                        if (stringHash(currentElementName) != elementHash) {
                            throw new XmlPullParserException("unexpected end of element: " + currentElementName);
                        }
                        // The name was already verified at the start tag, so dispatching on the
                        // hash alone picks the right setter.
                        switch (elementHash) {
                            case -364688618:
                                alert.setType(parseString(elementText));
                                break;
                            case -878716814:
                                alert.setDateTimeLocal(parseDate(elementText));
                                break;
                            case -511686985:
                                alert.setDistance(parseDouble(elementText));
                                break;
                            case -1466109483:
                                alert.setSoundPlayed(parseBooleanOrFalse(elementText));
                                break;
                        }
                    }
                    // Resetting both flags and the text returns the loop to sibling-level state
                    // for the next start tag.
                    storeText = inElement = false;
                    elementText = null;
                    break;
            }
            next = jp.next();
        }
        // Reached only when the document ends before the alert's end tag.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
