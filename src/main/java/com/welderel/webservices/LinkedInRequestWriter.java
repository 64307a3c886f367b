/*
 * Extends RequestWriter with the LinkedIn request types, writing each as a short type tag followed
 * by its payload. Any other type goes to the base writer, which handles strings and nulls.
 */
package com.welderel.webservices;

import com.welderel.linkedin.LinkedInContact;
import com.welderel.linkedin.LinkedInContactPage;

import java.io.IOException;
import java.util.List;

public class LinkedInRequestWriter extends RequestWriter {

    @Override
    public void writeValue(Object value, int type) throws IOException {
        switch (type) {
            case FieldTypes.STATUS_UPDATE_TYPE: {
                // These two cases write no NULL tag, so the value must be a non-null String.
                getOutput().writeShort(FieldTypes.STATUS_UPDATE_TYPE);
                getOutput().writeUTF((String) value);
                break;
            }
            case FieldTypes.LOGIN_TYPE: {
                getOutput().writeShort(FieldTypes.LOGIN_TYPE);
                getOutput().writeUTF((String) value);
                break;
            }
            case FieldTypes.SEND_TYPE: {
                getOutput().writeShort(FieldTypes.SEND_TYPE);
                List<LinkedInContact> contactList = ((LinkedInContactPage) value).getContacts();
                // writeShort keeps only the low 16 bits, so a size above 32767 does not survive as
                // a signed short. Each contact id follows, then the previous and next page tokens,
                // all as STRING_TYPE values.
                getOutput().writeShort(contactList.size());
                for (int i = 0; i < contactList.size(); i++) {
                    LinkedInContact contact = contactList.get(i);
                    writeValue(contact.getContactId(), FieldTypes.STRING_TYPE);
                }
                writeValue(((LinkedInContactPage) value).getPrevPageToken(), FieldTypes.STRING_TYPE);
                writeValue(((LinkedInContactPage) value).getNextPageToken(), FieldTypes.STRING_TYPE);
                break;
            }
            default: {
                super.writeValue(value, type);
            }
        }
    }

}
