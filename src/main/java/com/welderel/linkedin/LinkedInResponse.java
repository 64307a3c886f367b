/*
 * Plain result holder for an error or success message, an authentication-error flag, an error id
 * and an array of contacts, each set independently.
 */
package com.welderel.linkedin;

public class LinkedInResponse {

	private String mErrorMsg = null;
	private String mSuccessMsg = null;
	private int mErrorId;
	
	
	public String getErrorMsg() {
		return mErrorMsg;
	}
	
	public String getSuccessMsg(){
		return mSuccessMsg;
	}
	
	public void setSuccessMsg(String msg){
		mSuccessMsg = msg;
	}

	public void setErrorMsg(String error) {
		mErrorMsg = error;	
	}
	/**
	 * Only a non-null error message counts as an error; the authentication flag and error id do
	 * not change the answer.
	 */
	public boolean isHasError(){
		return ((mErrorMsg!=null));
	}

	private boolean mIsAuthenticationError = false;
	public boolean isAuthenticationError() {
		return mIsAuthenticationError;
	}
	
	public void setIsAuthenticationError(boolean isAuthError) {
		mIsAuthenticationError = isAuthError;
	}

	private LinkedInContact[] mLinkedInContacts;
	
	public LinkedInContact[] getContacts() {
		return mLinkedInContacts;
	}
	
	public void setContacts(LinkedInContact[] contacts) {
		mLinkedInContacts = contacts;
	}

	public void setErrorId(int errorId) {
		mErrorId = errorId;
	}
	
}
