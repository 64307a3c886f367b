/*
 * Reads a container element whose mobileAuthData children each become a SocialAuthInfo.
 * parseMobileAuths walks the container, hands each mobileAuthData child to parseMobileAuth,
 * appends the result to the caller's list and skips other children. parseMobileAuth reads seven
 * text leaves into one SocialAuthInfo. Both methods require the parser on the named start tag,
 * return at that element's end tag, and throw if the document ends first.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.SocialAuthInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MobileAuthParser extends BaseXmlParser {
    // Parse all mobileAuthData children of the current element, appending to the given list
    public static List<SocialAuthInfo> parseMobileAuths(final XmlPullParser jp,
                                                        final String elementName,
                                                        final List<SocialAuthInfo> data) throws IOException, XmlPullParserException {
        int eventType;
        eventType = jp.getEventType();
        String currentElementName = jp.getName();
        if (eventType != XmlPullParser.START_TAG || !currentElementName.equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        // The caller's list is appended to in place. If it is null, a new list is created on the
        // first parsed entry, so a null list with no mobileAuthData children returns null.
        List<SocialAuthInfo> result = data;
        int next = jp.next();
        // TEXT events have no case in this loop, so text directly inside the container is ignored.
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.START_TAG:
                    currentElementName = jp.getName();
                    if ("mobileAuthData".equals(currentElementName)) {
                        // parseMobileAuth returns on the child's end tag, so the next event read
                        // here belongs to the container level.
                        final SocialAuthInfo authInfo = parseMobileAuth(jp, currentElementName);
                        if (null != authInfo) {
                            if (null == result) {
                                result = new ArrayList<SocialAuthInfo>();
                            }
                            result.add(authInfo);
                        }
                    }
                    else {
                        // Any other child is consumed whole, so its end tag is not mistaken for
                        // the container's.
                        skipElement(jp);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Every child start tag is fully consumed above, so the first end tag met is
                    // the container's own.
                    return result;
            }

            next = jp.next();
        }
        throw new XmlPullParserException("Unexpected end of parsing");
    }

    /**
     * No attributes are read. An element without any recognised leaves still returns a
     * SocialAuthInfo with nothing set.
     */
    public static SocialAuthInfo parseMobileAuth(final XmlPullParser jp, final String elementName) throws IOException, XmlPullParserException {
        int eventType;
        eventType = jp.getEventType();
        String currentElementName = jp.getName();
        if (eventType != XmlPullParser.START_TAG || !currentElementName.equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        boolean storeText = false;
        String elementText = null;
        int next = jp.next();
        int elementHash = 0;
        boolean inElement = false;
        final SocialAuthInfo authInfo = new SocialAuthInfo();
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.TEXT:
                    if (storeText) {
                        // The last TEXT event inside an open leaf is the value converted at its
                        // end tag. Outside a leaf the text is discarded.
                        elementText = jp.getText();
                    }
                    else {
                        elementText = null;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if (inElement) {
                        // Elements nested inside an open leaf are skipped so that the leaf's hash
                        // and text stay intact.
                        skipElement(jp);
                        break;
                    }
                    currentElementName = jp.getName();
                    elementHash = stringHash(currentElementName);
                    // the name comparison guards against hash collisions
                    switch (elementHash) {
                        // storeText is false whenever a sibling start tag arrives, so a hash match
                        // with a different name leaves it false and the element is skipped.
                        case 1067169699:
                            if ("userId".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -71528864:
                            if ("authorization".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -732336420:
                            if ("accessToken".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -438298321:
                            if ("refreshToken".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -878809960:
                            if ("expireTime".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -438471209:
                            if ("applicationId".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -144687420:
                            if ("internalPassword".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        default:
                            storeText = false;
                    }
                    if (storeText) {
                        inElement = true;
                        break;
                    }
                    skipElement(jp);
                    inElement = false;
                    break;
                case XmlPullParser.END_TAG:
                    if (!inElement) {
                        return authInfo;
                    }
                    if (storeText) {
                        currentElementName = jp.getName();
                        // The closing tag is checked against the open leaf's hash. A different tag
                        // stops parsing with an exception.
                        if (stringHash(currentElementName) != elementHash) {
                            throw new XmlPullParserException("unexpected end of element: " + currentElementName);
                        }
                        switch (elementHash) {
                            case 1067169699:
                                // Several leaves feed setters with different names: authorization
                                // goes to setProvider, accessToken to setToken, refreshToken to
                                // setSecret, expireTime through parseDate to setExpiresAt, and
                                // internalPassword to setScope.
                                authInfo.setUserId(parseString(elementText));
                                break;
                            case -71528864:
                                authInfo.setProvider(parseString(elementText));
                                break;
                            case -732336420:
                                authInfo.setToken(parseString(elementText));
                                break;
                            case -438298321:
                                authInfo.setSecret(parseString(elementText));
                                break;
                            case -878809960:
                                authInfo.setExpiresAt(parseDate(elementText));
                                break;
                            case -438471209:
                                authInfo.setApplicationId(parseString(elementText));
                                break;
                            case -144687420:
                                authInfo.setScope(parseString(elementText));
                                break;
                        }
                    }
                    // Resetting before the next sibling keeps a previous leaf's text from reaching
                    // an empty leaf's setter.
                    storeText = inElement = false;
                    elementText = null;
                    break;
            }
            next = jp.next();
        }
        // Reached only if the document ends before this mobileAuthData element is closed.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
