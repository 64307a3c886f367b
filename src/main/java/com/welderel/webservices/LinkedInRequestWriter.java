package com.welderel.webservices;

import com.welderel.linkedin.LinkedInContact;
import com.welderel.linkedin.LinkedInContactPage;

import java.io.IOException;
import java.util.List;

/**
 * Adds tags 13, 14 and 15. Every other tag, including null handling for those tags, is passed to
 * RequestWriter.
 */
public class LinkedInRequestWriter extends RequestWriter {

    @Override
    public void writeValue(Object value, int type) throws IOException {
        switch (type) {
            case 13: {
                getOutput().writeShort(13);
                getOutput().writeUTF((String) value);
                break;
            }
            case 14: {
                getOutput().writeShort(14);
                getOutput().writeUTF((String) value);
                break;
            }
            case 15: {
                getOutput().writeShort(15);
                List<LinkedInContact> contactList = ((LinkedInContactPage) value).getContacts();
                getOutput().writeShort(contactList.size());
                for (int i = 0; i < contactList.size(); i++) {
                    LinkedInContact contact = contactList.get(i);
                    writeValue(contact.getContactId(), 22);
                }
                writeValue(((LinkedInContactPage) value).getPrevPageToken(), 22);
                writeValue(((LinkedInContactPage) value).getNextPageToken(), 22);
                break;
            }
            default: {
                super.writeValue(value, type);
            }
        }
    }

}
