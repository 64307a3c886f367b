/*
 * Holds one contact's profile data in mutable fields, filled through a constructor or setters,
 * together with their position and URL arrays. A transient image bitmap and a loaded-image flag
 * sit alongside the profile fields. Instances are Java-serializable as a whole, and the bitmap is
 * left out of the stream. Several fields are wrapper types that some getters unbox into
 * primitives, so reading them before they are set fails.
 */
package com.welderel.linkedin;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serialized as a whole, so every non-transient field type must be serializable or the stream write throws.
 */
public class LinkedInContact implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mContactId;
    private String mFirstName;
    private String mLastName;
    private String mHeadline;
    private String mConnectionType;
    /**
     * Boolean wrapper that only the seven-argument constructor or setIsWmlUser fills; isMIsWmlUser
     * unboxes it, so after the no-argument constructor that getter throws NullPointerException.
     */
    private Boolean mIsWmlUser;
    private String mUserImageUrl;

    private String mUserFullProfileLinkUrl;
    private String mUserFullProfileLinkKey;
    private String mLocationName;
    private String mIndustryName;
    /**
     * Stays null until setCurrentStatusTime is called, because neither constructor sets it;
     * getCurrentStatusTime unboxes it into a long and throws NullPointerException before then.
     */
    private Long mCurrentStatusTime;
    private String mCurrentStatus;
    private String mNumberOfConnections;
    private LinkedInContactUrl [] mLinkedInContactUrl;
    private LinkedInContactPosition [] mLinkedInContactPosition;

    /**
     * Transient, so the stream never writes it and it comes back null after deserialization, even
     * if an image had been set; mDidLoadImage is not transient and keeps its value.
     */
    private transient Bitmap mBitmap;
    /**
     * Null until setDidLoadImage is called; didLoadImage unboxes it, so calling that getter on a
     * fresh or constructor-built contact throws NullPointerException.
     */
    private Boolean mDidLoadImage;
    
    public LinkedInContact (){
    	
    }
    /**
     * Sets only the seven identity fields; every other field, including the status time and
     * loaded-image flag, stays null.
     */
    public LinkedInContact (String contactId, String firstName, String lastName, String headline, String connectionType, Boolean isWmlUser, String userImageUrl){
    	this.mContactId = contactId;
    	this.mFirstName = firstName;
    	this.mLastName = lastName;
    	this.mHeadline = headline;
    	this.mConnectionType = connectionType;
    	this.mIsWmlUser = isWmlUser;
    	this.mUserImageUrl = userImageUrl;
    }
	public boolean didLoadImage() {
		return mDidLoadImage;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public String getConnectionType() {
		return mConnectionType;
	}
	public String getContactId() {
		return mContactId;
	}
	public String getCurrentStatus() {
		return mCurrentStatus;
	}
	public long getCurrentStatusTime() {
		return mCurrentStatusTime;
	}

	/**
	 * Builds ten separate but identical contacts with fixed sample values; it neither reads nor
	 * changes this instance, so the receiver only serves as a way to call it.
	 */
	public LinkedInContact[] getDemoContacts() {
		LinkedInContact [] demoContacts = new LinkedInContact[10];
		for (int i = 0; i < 10 ; i++){
			demoContacts[i] = new LinkedInContact("13243", "Alex", "Morgan", "Dev Manager", "1", false, "http://test.example/test/linkedin/alex.jpg");
		}
		return demoContacts;
	}
	public String getFirstName() {
		return mFirstName;
	}	
	public String getHeadline() {
		return mHeadline;
	}
	public String getIndustryName() {
		return mIndustryName;
	}
	public String getLastName() {
		return mLastName;
	}
	public LinkedInContactPosition[] getLinkedInContactPosition() {
		return mLinkedInContactPosition;
	}
	public LinkedInContactUrl[] getLinkedInContactUrl() {
		return mLinkedInContactUrl;
	}
	public String getLocationName() {
		return mLocationName;
	}


	public String getNumberOfConnections() {
		return mNumberOfConnections;
	}

	public String getUserFullProfileLinkKey() {
		return mUserFullProfileLinkKey;
	}
	public String getUserFullProfileLinkUrl() {
		return mUserFullProfileLinkUrl;
	}
	public String getUserImageUrl() {
		return mUserImageUrl;	
	}
	/**
	 * Only a null check: an empty string id still counts as valid.
	 */
	public boolean hasValidId() {
		return mContactId != null;
	}
	
	public boolean isHasValidDistance() {
		// Exact string match against "1", "2" or "3"; null, "0", "4" or " 1" all give false, while
		// the demo contacts use "1" and pass.
		return "1".equals(mConnectionType) || "2".equals(mConnectionType) || "3".equals(mConnectionType);
	}
	public boolean isMIsWmlUser() {
		return mIsWmlUser;
	}
	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}
	public void setConnectionType(String connectionType) {
		this.mConnectionType = connectionType;
	}
	public void setContactId(String contactId) {
		this.mContactId = contactId;
	}
	public void setCurrentStatus(String currentStatus) {
		this.mCurrentStatus = currentStatus;
	}
	public void setCurrentStatusTime(long currentStatusTime) {
		this.mCurrentStatusTime = currentStatusTime;
	}
	public void setDidLoadImage(boolean didLoadImage) {
		this.mDidLoadImage = didLoadImage;
	}
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}
	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}
	public void setIndustryName(String industryName) {
		this.mIndustryName = industryName;
	}
	public void setIsWmlUser(boolean isWmlUser) {
		this.mIsWmlUser = isWmlUser;
	}
	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}
	public void setLinkedInContactPosition(LinkedInContactPosition [] linkedInContactPosition) {
		this.mLinkedInContactPosition = linkedInContactPosition;
	}
	public void setLinkedInContactUrl(LinkedInContactUrl [] linkedInContactUrl) {
		this.mLinkedInContactUrl = linkedInContactUrl;
	}
	public void setLocationName(String locationName) {
		this.mLocationName = locationName;
	}
	public void setNumberOfConnections(String numberOfConnections) {
		this.mNumberOfConnections = numberOfConnections;
	}
	public void setUserFullProfileLinkKey(String userFullProfileLinkKey) {
		this.mUserFullProfileLinkKey = userFullProfileLinkKey;
	}
	public void setUserFullProfileLinkUrl(String userFullProfileLinkUrl) {
		this.mUserFullProfileLinkUrl = userFullProfileLinkUrl;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.mUserImageUrl = userImageUrl;
	}
	@Override
	public String toString()
	{
		// Leaves out the bitmap and the position and URL arrays, so two contacts that print the
		// same can still differ in those.
		return "LinkedInContact [mContactId=" + mContactId + ", mFirstName="
				+ mFirstName + ", mLastName=" + mLastName + ", mHeadline="
				+ mHeadline + ", mConnectionType=" + mConnectionType
				+ ", mIsWmlUser=" + mIsWmlUser + ", mUserImageUrl="
				+ mUserImageUrl + ", mUserFullProfileLinkUrl="
				+ mUserFullProfileLinkUrl + ", mUserFullProfileLinkKey="
				+ mUserFullProfileLinkKey + ", mLocationName=" + mLocationName
				+ ", mIndustryName=" + mIndustryName + ", mCurrentStatusTime="
				+ mCurrentStatusTime + ", mCurrentStatus=" + mCurrentStatus
				+ ", mNumberOfConnections=" + mNumberOfConnections + ", mDidLoadImage=" + mDidLoadImage + "]";
	}
	
	


    
}
