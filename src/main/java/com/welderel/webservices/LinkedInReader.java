/*
 * Extends ResponseReader with the LinkedIn reply types. Login, status-update and send replies each
 * carry one untagged UTF string, stored as the result title. Error replies keep their type id and
 * message. Contact lists, full profiles, positions and URLs nest tagged values, so readTagged
 * calls back into this method for each nested item. Anything not handled here goes to the base
 * reader.
 */
package com.welderel.webservices;

import com.welderel.linkedin.LinkedInContact;
import com.welderel.linkedin.LinkedInContactPosition;
import com.welderel.linkedin.LinkedInContactUrl;
import com.welderel.linkedin.LinkedInSearchResult;
import com.welderel.utils.DebugLog;

import java.io.DataInput;
import java.io.IOException;

public class LinkedInReader extends ResponseReader {

    private static final String LOG_TAG = LinkedInReader.class.getSimpleName();

    @Override
    public Object readTypedValue(DataInput dataInput, int typeId) throws IOException {
        final Object result;
        switch (typeId) {
            case FieldTypes.LOGIN_TYPE: {
                LinkedInSearchResult response = new LinkedInSearchResult();
                // The string follows the tag directly, with no nested tag of its own.
                response.setTitle(dataInput.readUTF());
                result = response;
                break;
            }
            case FieldTypes.STATUS_UPDATE_TYPE: {
                LinkedInSearchResult response = new LinkedInSearchResult();
                response.setTitle(dataInput.readUTF());
                result = response;
                break;
            }
            case FieldTypes.CONTACT_TYPE: {
                LinkedInContact contact = new LinkedInContact();
                // Eight tagged strings surround one raw boolean followed by one skipped byte. This
                // order must match the reply layout exactly, or every later field is misread.
                contact.setContactId((String) readTagged(dataInput));
                contact.setFirstName((String) readTagged(dataInput));
                contact.setLastName((String) readTagged(dataInput));
                contact.setHeadline((String) readTagged(dataInput));
                contact.setConnectionType((String) readTagged(dataInput));
                contact.setIsWmlUser(dataInput.readBoolean());
                // This byte is read and discarded; dropping the skip would shift the remaining
                // three fields.
                dataInput.skipBytes(1);
                contact.setUserImageUrl((String) readTagged(dataInput));
                contact.setUserFullProfileLinkUrl((String) readTagged(dataInput));
                contact.setUserFullProfileLinkKey((String) readTagged(dataInput));
                result = contact;
                break;
            }
            case FieldTypes.CONTACTS_LIST_TYPE: {
                DebugLog.logInfo(LOG_TAG, "CONTACT_LIST_TYPE");
                LinkedInSearchResult response = new LinkedInSearchResult();
                // The count is a signed short, so a negative value makes the array allocation
                // throw, which parseResponse reports as error -1.
                short size = dataInput.readShort();
                LinkedInContact[] data = new LinkedInContact[size];
                DebugLog.logInfo(LOG_TAG, "contact list size - " + size);
                for (int i = 0; i < size; i++) {
                    // Each element is itself tagged: a NULL tag leaves a null slot, and a
                    // non-contact tag fails the cast.
                    LinkedInContact contact = (LinkedInContact) readTagged(dataInput);
                    DebugLog.logInfo(LOG_TAG, "contact: " + contact);
                    data[i] = contact;
                }
                response.setContacts(data);
                result = response;
                break;
            }
            case FieldTypes.SEND_TYPE: {
                LinkedInSearchResult response = new LinkedInSearchResult();
                response.setTitle(dataInput.readUTF());
                result = response;
                break;
            }
            case FieldTypes.AUTHENTICATION_ERROR_TYPE:
            case FieldTypes.ERROR_TYPE:
            // Errors come back as ordinary LinkedInSearchResult objects, with totalCount holding
            // the error type id and pageToken holding the message. The callbacks therefore report
            // them through onEvent rather than onError.
            case FieldTypes.UNEXPECTED_ERROR_TYPE: {
                LinkedInSearchResult response = new LinkedInSearchResult();
                response.setTotalCount(typeId);
                response.setPageToken(dataInput.readUTF());
                result = response;
                break;
            }
            case FieldTypes.FULL_CONTACT_TYPE : {
                DebugLog.logInfo(LOG_TAG, "FULL_CONTACT_TYPE");
                LinkedInSearchResult response = new LinkedInSearchResult();
                LinkedInContact linkedInContact = new LinkedInContact();
                // Three tagged strings, a raw long status time and a tagged status string come
                // before the nested position and URL arrays.
                linkedInContact.setLocationName((String)readTagged(dataInput));
                linkedInContact.setIndustryName((String)readTagged(dataInput));
                linkedInContact.setNumberOfConnections((String)readTagged(dataInput));
                linkedInContact.setCurrentStatusTime(dataInput.readLong());
                linkedInContact.setCurrentStatus((String)readTagged(dataInput));
                // These casts expect the arrays built by the POSTION_TYPE and USER_URL_TYPE cases
                // below; a NULL tag gives null.
                linkedInContact.setLinkedInContactPosition((LinkedInContactPosition[])readTagged(dataInput));
                linkedInContact.setLinkedInContactUrl((LinkedInContactUrl[])readTagged(dataInput));
                // The profile is wrapped as the only element of the contacts array.
                response.setContacts(new LinkedInContact[]{linkedInContact});
                result = response;
                break;
            }
            case FieldTypes.POSTION_TYPE : {
                // Each position is a raw boolean, three tagged strings, and two raw longs for
                // start and end time; a count of zero gives an empty array.
                short size = dataInput.readShort();
                LinkedInContactPosition[] positions = new LinkedInContactPosition[size];
                for (int i=0; i < size;i++) {
                    LinkedInContactPosition position = new LinkedInContactPosition();
                    position.setIsCurrent(dataInput.readBoolean());
                    position.setTitle((String)readTagged(dataInput));
                    position.setCompanyName((String)readTagged(dataInput));
                    position.setSummary((String)readTagged(dataInput));
                    position.setStartTime(dataInput.readLong());
                    position.setEndTime(dataInput.readLong());
                    positions[i] = position;
                }
                result = positions;
                break;
            }
            case FieldTypes.USER_URL_TYPE : {
                // Each URL entry is two tagged strings: name, then link.
                short size = dataInput.readShort();
                LinkedInContactUrl[] linkedInContactUrls = new LinkedInContactUrl[size];
                for (int i=0; i < size;i++) {
                    LinkedInContactUrl linkedInContactUrl = new LinkedInContactUrl();
                    linkedInContactUrl.setUrlName((String)readTagged(dataInput));
                    linkedInContactUrl.setUrlLink((String)readTagged(dataInput));
                    linkedInContactUrls[i] = linkedInContactUrl;
                }
                result = linkedInContactUrls;
                break;
            }
            default: {
                result = super.readTypedValue(dataInput, typeId);
            }
        }
        return result;
    }

}
