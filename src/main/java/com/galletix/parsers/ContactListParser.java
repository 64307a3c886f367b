/*
 * Collects the contact children of one element into a ContactList, handing each matching start tag
 * to ContactInfoParser, and returns at the element's own end tag. Neither attributes nor text of
 * the list element itself are kept.
 */
package com.galletix.parsers;

import com.galletix.schemas.itinerary.ContactList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactListParser extends BaseParser {
    
    private ContactListParser() {
        super();
    }
    
    /**
     * Needs the parser on the START_TAG named name, otherwise returns null without moving.
     * ContactInfoParser.parse returns on its contact end tag, so the next() here continues with
     * the following sibling.
     */
    public static ContactList parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {

        int event = xpp.getEventType();
        
        ContactList contactList = null;
        
        if ((event == XmlPullParser.START_TAG) && (xpp.getName().equals(name))) {
            contactList = new ContactList();
            
            while (event != XmlPullParser.END_DOCUMENT) {
                
                switch (event) {
                    case XmlPullParser.START_TAG:
                        switch (hashCodeOf(xpp.getName())) {
                            case -1319275099:// case "contact":
                                // Each result is added to the list that getContact returns, in
                                // document order.
                                contactList.getContact().add(ContactInfoParser.parse(xpp, "contact"));
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals(name)) {
                            return contactList;
                        }
                        switch (hashCodeOf(xpp.getName())) {
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text between contacts is read and discarded.
                        xpp.getText();
                        break;
                }
                
                event = xpp.next();
            }            
            
        }
        
        return contactList;
    }

}
