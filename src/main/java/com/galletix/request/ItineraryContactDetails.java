/*
 * Holds one contact's names, email and a checked flag. A display name is built from whichever name
 * parts are present. Equality and hashing depend only on the email.
 */
package com.galletix.request;

import com.welderel.utils.CommonUtils;

/**
 * generic encapsulation of user contact details (full name and email address information)
 */
public class ItineraryContactDetails implements FullNameAndEmail {
	private String mFullName;
	private String mEmail;
	private String mFirstName;
	private String mLastName;
	private boolean mIsChecked;

	public ItineraryContactDetails(String firstName, String lastName, String email, boolean isChecked) {	
		this(firstName, lastName, email);
		
		this.mIsChecked = isChecked;
	}
	
	public ItineraryContactDetails(String firstName, String lastName, String email) {
		// Trace: "Ann" and "Lee" give "Ann Lee", and "Ann" with a null last name gives "Ann". When
		// both names are null, mFullName stays null.
		if (firstName != null || lastName != null) {
			if (lastName == null) {
				this.mFullName = firstName;
			} else if (firstName == null) {
				this.mFullName = lastName;
			} else {
				this.mFullName = firstName + " " + lastName;
			}
		}
		this.mEmail = email;
		this.mFirstName = firstName;
		this.mLastName = lastName;
		// The three-argument form marks the contact checked. The four-argument form then replaces
		// that value.
		this.mIsChecked = true;
	}
	
	/**
	 * creates empty contact details
	 */
	public ItineraryContactDetails() {
	} 
	
	@Override
	public String getFullName() {
		return this.mFullName;
	}

	@Override
	public String getEmail() {
		return this.mEmail;
	}

	@Override
	public String getFirstName() {
		return this.mFirstName;
	}

	@Override
	public String getLastName() {
		return this.mLastName;
	}

	public boolean getIsChecked() {
		return this.mIsChecked;
	}
	
	public void setIsChecked(boolean checked) {
		this.mIsChecked = checked;
	}

	@Override
	public int hashCode() {
		// The hash uses only the email, so it matches equals. Two contacts with the same email but
		// different names count as duplicates in a set, and a null email hashes to 0.
		return (this.mEmail != null ? this.mEmail.hashCode() : 0);
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		return ((object instanceof ItineraryContactDetails)
				&& CommonUtils.safeEquals(this.mEmail, ((ItineraryContactDetails)object).mEmail));
	}
}
