/*
 * Adds LinkedIn message types to BaseWriter's tagged format. Each case writes its type tag and
 * then its payload, and all other types fall through to BaseWriter.
 */
package com.welderel.webservices;

import com.welderel.linkedin.LinkedInContact;
import com.welderel.linkedin.SendMessageRequest;

import java.io.IOException;
import java.util.List;

public class LinkedInWriter extends BaseWriter {

	public static final String LINKED_IN_PROTOCOL_VERSION = "1";
	public static final int LINKED_IN_MAX_STATUS_UPDATE_SIZE = 140;

	@Override
	public void writeObject(final Object obj, int type) throws IOException {
		// Unlike the base class, these cases don't check obj for null, so a null string or request
		// fails in writeUTF or the cast.
		switch (type) {
			case FieldTypes.STATUS_UPDATE_TYPE: {
				getOutStream().writeShort(FieldTypes.STATUS_UPDATE_TYPE);
				getOutStream().writeUTF((String) obj);
				break;
			}
			case FieldTypes.LOGIN_TYPE: {
				getOutStream().writeShort(FieldTypes.LOGIN_TYPE);
				getOutStream().writeUTF((String) obj);
				break;
			}
			case FieldTypes.SEND_TYPE: {
				getOutStream().writeShort(FieldTypes.SEND_TYPE);
				// Layout: tag 0x0F, a short count, one tagged string per contact id, then message
				// and subject. With two contacts that is 0x0F, 2, id1, id2, message, subject.
				// writeShort keeps only the low 16 bits of the size.
				List<LinkedInContact> conList = ((SendMessageRequest) obj).getContacts();
				getOutStream().writeShort(conList.size());
				for (int i = 0; i < conList.size(); i++) {
					LinkedInContact con = conList.get(i);
					// The recursive call falls to super for STRING_TYPE, so a null contact id
					// becomes a NULL_TYPE tag.
					writeObject(con.getContactId(), FieldTypes.STRING_TYPE);
				}
				writeObject(((SendMessageRequest) obj).getMessage(), FieldTypes.STRING_TYPE);
				writeObject(((SendMessageRequest) obj).getSubject(), FieldTypes.STRING_TYPE);
				break;
			}
			default: {
				super.writeObject(obj, type);
				break;
			}
		}
	}

}
