package com.galletix.request;

/**
 * generic encapsulation of the full name and email address information
 */
public interface FullNameAndEmail {

	/** 
	 * @return full name (user's first name followed by the last name, for display purposes)
	 */
	String getFullName();

	/**
	 * @return email address
	 */
	String getEmail();

	/**
	 * @return first name
	 */
	String getFirstName();

	/**
	 * @return last name
	 */
	String getLastName();
	
}
