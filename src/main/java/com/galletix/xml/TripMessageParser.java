/*
 * Builds one NotificationAction from a trip message element. The actionParams child is read by
 * XmlParamMapReader into the extras. Eight text children are collected between their START_TAG and
 * END_TAG and stored through setters, and other children are skipped. When the message's own
 * END_TAG arrives, a provider key is derived from the clock and the parsed category, subcategory
 * and display date. Only then is the message returned. The method throws on a START_DOCUMENT or if
 * the document ends first.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.Base64;
import com.welderel.utils.XmlParamMapReader;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripMessageParser extends BaseXmlParser {
    /**
     * Requires the parser on the START_TAG named tagName. The message is returned with the parser
     * still on its END_TAG, which TripMessageListParser depends on when it advances.
     */
    public static NotificationAction parseTripMessage(final XmlPullParser parser, final String tagName)
            throws IOException, XmlPullParserException {

        final int eventType = parser.getEventType();
        final String parserTagName = parser.getName();
        if (eventType != XmlPullParser.START_TAG || !parserTagName.equals(tagName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }

        final NotificationAction message = new NotificationAction();
        boolean inField = false;
        boolean inOuter = false;
        int next = parser.next();
        String childName = null;
        String text = null;
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");

                case XmlPullParser.START_TAG:

                    if (inField) {
                        skipElement(parser);
                    } else {

                        childName = parser.getName();
                        int hash = stringHash(childName);
                        boolean found = false;
                        switch (hash) {
                            case -218344069: {
                                if ("actionParams".equals(childName)) {
                                    // actionParams is consumed here and sets found, so the
                                    // text-field switch below never opens a field for it.
                                    message.setExtras(XmlParamMapReader.parseParamMap(parser, childName));
                                    found = true;
                                }
                                break;
                            }
                            default:
                        }

                        // Only names matched in this switch become open fields. Each one sets
                        // inOuter so that its text is stored when it closes.
                        switch (hash) {
                            case -1466002120: {
                                if ("displayDate".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case 1874585438: {
                                if ("tripMessageType".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case -144745587: {
                                if ("displayMessage".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case -1393635345: {
                                if ("tripMessageSubType".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case 295851193: {
                                if ("actionType".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case -1172478756: {
                                if ("displayDateUtc".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case -511821362: {
                                if ("showInUi".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            case 699840508: {
                                if ("expirationDate".equals(childName)) {
                                    inOuter = true;
                                    break;
                                }
                                break;
                            }
                            default:
                        }

                        if (found) {
                            //already read

                            inField = false;
                            childName = null;
                            inOuter = false;
                        } else if (inOuter) {
                            // While inField is set, TEXT is captured into text, and the matching
                            // END_TAG stores it instead of finishing the message.
                            inField = true;
                        } else {
                            skipElement(parser);
                            //not used; not mapped to object

                            childName = null;
                            inOuter = false;
                            inField = false;
                        }

                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (!inField) {
                        // The key is built only at the closing tag, after all children have been
                        // read, so it uses the final category, subcategory and display date. For
                        // category A, subcategory B and no displayDate, the encoded string is the
                        // current millisecond count followed by AB. A missing category or
                        // subcategory would appear as the text null. Because the clock is part of
                        // the key, parsing the same XML twice normally gives different keys.
                        // getBytes uses the platform default charset.
                        final Date showAt = message.getShowAt();
                        String timestampForKey = showAt != null ? showAt.toString() : "";
                        message.setProviderKey(Base64.encodeBytes((
                                "" + System.currentTimeMillis() + message
                                        .getCategory() + message.getSubCategory() + timestampForKey)
                                .getBytes()));
                        return message;
                    }

                    if (inOuter) {
                        final String name = parser.getName();
                        final int hash = stringHash(name);
                        // childName holds the open child, so a closing tag whose hash differs
                        // aborts the parse.
                        if (hash != (childName == null ? 0 : stringHash(childName))) {
                            throw new XmlPullParserException(
                                    "unexpected end of element: " + name);
                        }

                        switch (hash) {
                            case -1172478756: {
                                if ("displayDateUtc".equals(childName)) {
                                    // displayDateUtc fills the timestamp, while displayDate fills
                                    // showAt. Only showAt feeds the provider key.
                                    message.setTimestamp(parseDate(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case -1393635345: {
                                if ("tripMessageSubType".equals(childName)) {
                                    message.setSubCategory(parseString(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case -1466002120: {
                                if ("displayDate".equals(childName)) {
                                    message.setShowAt(parseDate(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case -144745587: {
                                if ("displayMessage".equals(childName)) {
                                    // The displayMessage text becomes the action data, and
                                    // actionType below becomes the action that
                                    // TripMessageListParser filters on.
                                    message.setActionData(parseString(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case 295851193: {
                                if ("actionType".equals(childName)) {
                                    message.setAction(parseString(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case 699840508: {
                                if ("expirationDate".equals(childName)) {
                                    message.setExpiresAt(parseDate(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case 1874585438: {
                                if ("tripMessageType".equals(childName)) {
                                    message.setCategory(parseString(text));
                                    inOuter = false;
                                }
                                break;
                            }

                            case -511821362: {
                                if ("showInUi".equals(childName)) {
                                    // Boolean.FALSE is passed as the default, and booleanValue()
                                    // turns the result into the primitive that setRead takes.
                                    message.setRead(parseBooleanOrDefault(text, Boolean.FALSE).booleanValue());
                                    inOuter = false;
                                }
                                break;
                            }

                            default:
                                inOuter = false;
                        }
                    }
                    // Resetting text after each child keeps one field's text from reaching the
                    // next field.
                    inField = false;
                    text = null;
                    break;

                case XmlPullParser.TEXT:
                    // Whitespace between children resets text to null. An empty element
                    // leaves it null.
                    text = inField ? parser.getText() : null;
                    break;
            }
            next = parser.next();
        }

        // Reaching END_DOCUMENT means the message element was never closed.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
