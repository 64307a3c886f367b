/*
 * Turns one Location element into a Location object. The Id attribute is read as a long, then a
 * single loop treats every recognised child as a text leaf, with no delegated child parsers. Each
 * leaf is converted at its end tag: Latitude, Longitude, CityCenterLon and CityCenterLat as
 * doubles, GMTOffset and DSTRule as integers, and the rest as strings. Unknown children and
 * elements nested inside a leaf are skipped. The method returns on the Location's own end tag and
 * throws if the document ends first or a leaf closes with the wrong tag.
 */
package com.galletix.xml;

import com.galletix.schemas.itinerary.Location;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocationParser extends BaseXmlParser {
    // Parse the Location element the parser is currently positioned on.
    public static Location parseLocation(final XmlPullParser jp, final String elementName) throws IOException, XmlPullParserException {
        int eventType;
        eventType = jp.getEventType();
        String currentElementName = jp.getName();
        // ItemParser calls this while positioned on a Location start tag and passes that tag's
        // name. Any other position throws immediately.
        if (eventType != XmlPullParser.START_TAG || !currentElementName.equals(elementName)) {
            throw new XmlPullParserException("Unexpected end of parsing");
        }
        boolean inElement = false;
        boolean storeText = false;
        String elementText = null;
        Location location = new Location();
        // The Id is converted with parseLong here because attributes are only available on the
        // start tag, before next() moves on.
        location.setId(parseLong(jp.getAttributeValue(null, "Id")));
        int next = jp.next();
        // elementHash keeps the hash of the open leaf's name until its end tag, since nested start
        // tags are skipped without updating it.
        int elementHash = 0;
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    throw new XmlPullParserException("Unexpected START_DOCUMENT");
                case XmlPullParser.TEXT:
                    if (storeText) {
                        // Only the last TEXT event inside an open leaf is kept. Text outside a
                        // leaf sets elementText back to null.
                        elementText = jp.getText();
                    }
                    else {
                        elementText = null;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if (inElement) {
                        // An element nested inside a leaf is consumed whole so the leaf's own end
                        // tag is still the next one matched.
                        skipElement(jp);
                        break;
                    }
                    currentElementName = jp.getName();
                    elementHash = stringHash(currentElementName);
                    // the name comparison guards against hash collisions
                    switch (elementHash) {
                        case 2221790:
                            if ("Latitude".equals(currentElementName)) {
                                // storeText can only become true in this switch. A hash match with
                                // a different name leaves it false, since it is false whenever a
                                // sibling start tag arrives, and that element is skipped.
                                storeText = true;
                            }
                            break;
                        case 2045193:
                            if ("Longitude".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -879103337:
                            if ("NearestLocationId".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -1172310128:
                            if ("Number".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -1172334617:
                            if ("Street".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -71489871:
                            if ("City".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -878720835:
                            if ("StateOrProvince".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -438205808:
                            if ("CountryCode".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -512120264:
                            if ("LocationId".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -585580220:
                            if ("Name".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -1465929834:
                            if ("CountryName".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -1245916165:
                            if ("PoiCode".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -1246081653:
                            if ("ZipCode".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -438450671:
                            if ("TimeZone".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case 1066900882:
                            if ("CityId".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -217872656:
                            if ("CityCenterLon".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -217872470:
                            if ("CityCenterLat".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -145492250:
                            if ("GMTOffset".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -659402494:
                            if ("DSTRule".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        case -1467152154:
                            if ("MapIndicator".equals(currentElementName)) {
                                storeText = true;
                            }
                            break;
                        default:
                            storeText = false;
                    }
                    // With a leaf open, the following TEXT and END_TAG events are handled by this
                    // same loop rather than by skipElement.
                    if (storeText) {
                        inElement = true;
                        break;
                    }
                    // The unknown element is consumed and inElement stays false, so the next end
                    // tag seen at this level is the Location's own.
                    skipElement(jp);
                    inElement = false;
                    break;
                case XmlPullParser.END_TAG:
                    // With no leaf open, this end tag closes the Location itself, and the filled
                    // object is returned to the caller.
                    if (!inElement) {
                        return location;
                    }
                    if (storeText) {
                        currentElementName = jp.getName();
                        // The closing tag must hash the same as the open leaf, otherwise an
                        // exception naming the tag is thrown.
                        if (stringHash(currentElementName) != elementHash) {
                            throw new XmlPullParserException("unexpected end of element: " + currentElementName);
                        }
                        switch (elementHash) {
                            case 2221790:
                                // Latitude, Longitude, CityCenterLon and CityCenterLat all go
                                // through parseDoubleOrNull. These four are the only double-valued
                                // fields.
                                location.setLatitude(parseDoubleOrNull(elementText));
                                break;
                            case 2045193:
                                location.setLongitude(parseDoubleOrNull(elementText));
                                break;
                            case -879103337:
                                // NearestLocationId, LocationId and CityId are stored as strings,
                                // unlike the Id attribute, which was converted with parseLong.
                                location.setNearestLocationId(parseString(elementText));
                                break;
                            case -1172310128:
                                location.setNumber(parseString(elementText));
                                break;
                            case -1172334617:
                                location.setStreet(parseString(elementText));
                                break;
                            case -71489871:
                                location.setCity(parseString(elementText));
                                break;
                            case -878720835:
                                location.setStateOrProvince(parseString(elementText));
                                break;
                            case -438205808:
                                location.setCountryCode(parseString(elementText));
                                break;
                            case -512120264:
                                location.setLocationId(parseString(elementText));
                                break;
                            case -585580220:
                                location.setName(parseString(elementText));
                                break;
                            case -1465929834:
                                location.setCountryName(parseString(elementText));
                                break;
                            case -1245916165:
                                location.setPoiCode(parseString(elementText));
                                break;
                            case -1246081653:
                                location.setZipCode(parseString(elementText));
                                break;
                            case -438450671:
                                location.setTimeZone(parseString(elementText));
                                break;
                            case 1066900882:
                                location.setCityId(parseString(elementText));
                                break;
                            case -217872656:
                                location.setCityCenterLon(parseDoubleOrNull(elementText));
                                break;
                            case -217872470:
                                location.setCityCenterLat(parseDoubleOrNull(elementText));
                                break;
                            case -145492250:
                                // GMTOffset and DSTRule are the only integer fields and are
                                // converted with parseIntegerOrNull.
                                location.setGMTOffset(parseIntegerOrNull(elementText));
                                break;
                            case -659402494:
                                location.setDSTRule(parseIntegerOrNull(elementText));
                                break;
                            case -1467152154:
                                location.setMapIndicator(parseString(elementText));
                                break;
                        }
                    }
                    // Clearing the text here means an empty leaf that follows hands null to its
                    // converter instead of the previous leaf's value.
                    storeText = inElement = false;
                    elementText = null;
                    break;
            }
            next = jp.next();
        }
        // Reached only when the document ends inside an unclosed Location.
        throw new XmlPullParserException("Unexpected end of parsing");
    }
}
