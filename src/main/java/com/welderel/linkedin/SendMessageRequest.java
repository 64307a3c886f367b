/*
 * Holds the recipients, subject and message for one send, plus a short recipient summary.
 */
package com.welderel.linkedin;

import java.util.ArrayList;
import java.util.List;

public class SendMessageRequest {
	private List<LinkedInContact> mContacts = new ArrayList<LinkedInContact>();
	private String mMessage = "";
	private String mSubject = "";
	
	public List<LinkedInContact> getContacts() {
		return mContacts;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getSubject() {
		return mSubject;
	}

	/**
	 * With three contacts, the first having first name A and last name B, this gives "A B... 2
	 * more"; one contact gives "A B", and none gives an empty string.
	 */
	public String getUserListString()
	{
		StringBuilder userListSb = new StringBuilder();
		
		if (mContacts.size() > 0)
		{
			LinkedInContact contact = mContacts .get(0);			
			userListSb.append(contact.getFirstName());
			userListSb.append(" ");
			userListSb.append(contact.getLastName());
			
			if (mContacts.size() > 1)
			{
				userListSb.append("... ");
				userListSb.append(mContacts.size() - 1);
				userListSb.append(" more");
			}
		}
		
		return userListSb.toString();
	}
	
	public boolean isValidRequest()
	{
		return mContacts.size() > 0;
	}

	/**
	 * Clears and refills the request's own list, so later edits to the argument do not reach the
	 * request; getContacts returns that internal list itself.
	 */
	public void setContacts(List<LinkedInContact> contacts) {
		mContacts.clear();
		mContacts.addAll(contacts);
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}
}
