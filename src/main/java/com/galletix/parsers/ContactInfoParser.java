/*
 * Builds one ContactInfo from an element. The id attribute is read as a Long, and leaf children
 * are applied at their end tags, chosen by hashCodeOf of the tag name. The method returns at the
 * element's own end tag. Nested start tags are never delegated, so a child's text is only recorded
 * if that child's end tag matches a case.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.ContactInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactInfoParser extends BaseParser {
    
    private ContactInfoParser() {
        super();
    }
    
    /**
     * Returns null without moving unless the parser is on the START_TAG named name; on success it
     * stays on that element's END_TAG for the caller's next().
     */
    public static ContactInfo parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {

        int event = xpp.getEventType();
        
        ContactInfo contactInfo = null;
        
        if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
            contactInfo = new ContactInfo();

            // The attribute is read as lowercase id and converted with parseLong, so a missing id
            // gives null and non-numeric text throws.
            contactInfo.setId(parseLong(xpp.getAttributeValue(null, "id")));

            String value = null;
            
            while (event != XmlPullParser.END_DOCUMENT) {
                
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // This switch has no cases, so nested start tags pass through with no
                        // action.
                        switch (hashCodeOf(xpp.getName())) {

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals(name)) {
                            return contactInfo;
                        }
                        // setItemId gets parseLong and throws on non-numeric text;
                        // setIsPrimaryContact gets parseBoolean, which is true only for true, True
                        // or TRUE; the other setters receive the raw text.
                        switch (hashCodeOf(xpp.getName())) {
                            case -585580188:// case "name":
                                contactInfo.setName(parseString(value));
                                break;
                            case 1067192225:// case "itemId":
                                contactInfo.setItemId(parseLong(value));
                                break;
                            case -511976228:// case "phone":
                                contactInfo.setPhone(parseString(value));
                                break;
                            case 222043649:// case "fax":
                                contactInfo.setFax(parseString(value));
                                break;
                            case -878896528:// case "email":
                                contactInfo.setEmail(parseString(value));
                                break;
                            case -511938097:// case "isPrimaryContact":
                                contactInfo.setIsPrimaryContact(parseBoolean(value));
                                break;
                        }
                        // Reset so that a later end tag with no text of its own does not receive
                        // this text.
                        value = null;
                        break;
                    case XmlPullParser.TEXT:
                        value = xpp.getText();
                        break;
                }
                
                event = xpp.next();
            }            
            
        }
        
        return contactInfo;
    }

}
