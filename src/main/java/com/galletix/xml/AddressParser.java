/*
 * Builds a PlaceDetails from an address element by walking pull-parser events until that element's
 * own end tag. Text from each TEXT event is buffered and then assigned on the next end tag, with
 * the setter chosen by the value stringHash gives for the tag name. One start-tag hash instead
 * hands the parser to LocationParser. Unlike the other parsers here, it starts on the current
 * START_TAG without advancing, descends into every nested element rather than skipping unknown
 * ones, and returns instead of throwing when the input ends.
 */
package com.galletix.xml;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;
import static org.xmlpull.v1.XmlPullParser.TEXT;

import com.galletix.schemas.itinerary.PlaceDetails;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddressParser extends BaseXmlParser {

    public static PlaceDetails parseAddress(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        // Stays null, and is returned as null, when the parser is not on a START_TAG named
        // elementName.
        PlaceDetails address = null;
        String data = null;

        int eventType = parser.getEventType();
        if (eventType == START_TAG) {
            String elementId = parser.getName();
            if (elementId.equals(elementName)) {
                address = new PlaceDetails();

                // The first pass handles the opening tag itself, because next() is only called at
                // the bottom of the loop; if END_DOCUMENT comes first, the partly filled address
                // is returned.
                while (eventType != END_DOCUMENT) {
                    switch (eventType) {
                        case START_TAG:
                            String tagId = parser.getName();
                            switch (stringHash(tagId)) {
                                case -145038819:
                                    // The literal "address" is passed as the element name, not the
                                    // tag name that matched the hash.
                                    address.setLocation(LocationParser.parseLocation(parser, "address"));
                                    break;
                            }
                            break;
                        case TEXT:
                            data = parser.getText();
                            break;
                        case END_TAG:
                            String endTagId = parser.getName();
                            // Checked before the hash dispatch, so the address element's own
                            // closing tag ends parsing and never reaches a setter.
                            if (endTagId.equals(elementName)) { //end address
                                return address;
                            }
                            // Matching is by hash alone, with no name comparison, and applies to
                            // end tags at any depth inside the address.
                            switch (stringHash(endTagId)) {
                                case -1466021283:
                                    address.setCode(data);
                                    break;
                                case -1466010530:
                                    address.setName(data);
                                    break;
                                case -438460741:
                                    address.setRegion(data);
                                    break;
                                case -878896528:
                                    address.setCity(data);
                                    break;
                                case -511781531:
                                    address.setPhone(data);
                                    break;
                                case -438322811:
                                    address.setDistrict(data);
                                    break;
                                case -438742960:
                                    address.setZone(data);
                                    break;
                                case 222043649:
                                    address.setPostalCode(data);
                                    break;
                            }
                            // Cleared after every end tag, so the text read for one element is not
                            // reused by the next end tag unless new text arrives first.
                            data = null;
                            break;
                    }

                    eventType = parser.next();
                }
            }
        }
        return address;
    }
}
