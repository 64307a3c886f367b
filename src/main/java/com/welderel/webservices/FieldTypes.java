/*
 * Short type tags shared by the readers and writers; each tagged value on the wire starts with one
 * of them. Most are plain constants with no behaviour.
 */
package com.welderel.webservices;

public class FieldTypes {
	/**
	 * Written as a short, so it goes out as the two bytes 0xFF 0xFF.
	 */
	public static final short NULL_TYPE                  = -1;
	public static final short STRING_TYPE                = 0x16;

	public static final short AUTHENTICATION_ERROR_TYPE = 0x0A;
	public static final short CONTACT_TYPE              = 0x09;
	public static final short CONTACTS_LIST_TYPE        = 0x0B;
	public static final short ERROR_TYPE                = 0x0C;
	public static final short STATUS_UPDATE_TYPE        = 0x0D;
	public static final short LOGIN_TYPE                = 0x0E;
	public static final short SEND_TYPE                 = 0x0F;
	public static final short UNEXPECTED_ERROR_TYPE     = 0x10;
	public static final short FULL_CONTACT_TYPE         = 0x11;
	public static final short POSTION_TYPE              = 0x12;
	public static final short USER_URL_TYPE             = 0x13;
	
	/**
	 * These two share values with CONTACT_TYPE (0x09) and CONTACTS_LIST_TYPE (0x0B), so a single
	 * switch cannot use both constants of a pair as case labels.
	 */
	public static final short YELP_BUSINESS_OBJECT = 0x09;
	public static final short YELP_BUSINESS_LIST		= 0x0B;
}
