/*
 * Holds the values RegistrationResponseParser reads from the data element, plus the error messages
 * inherited from ErrorHolder, for onResult to branch on.
 */
package com.welderel.money;

import com.galletix.request.prototype.SubscriptionType;
import com.galletix.schemas.itinerary.ErrorHolder;
import com.galletix.schemas.itinerary.UserSettings;

import java.util.Date;

class RegistrationResponse extends ErrorHolder {
	private UserSettings itinerary;
	private SubscriptionType subscriptionType;
	private String token;
	/**
	 * success and userStatus default to false and 0, which is what onResult sees when the reply
	 * lacks those elements.
	 */
	private boolean success = false;
    private int userStatus = 0;
	private boolean newUser;
	private Date currentTime;
	

	public void setItinerary(UserSettings itinerary) {
		this.itinerary = itinerary;
	}

    public void setSubscriptionType(SubscriptionType subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

    public boolean isSuccess() {
        return this.success;
    }

	public void setToken(String token) {
		this.token = token;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

    /**
     * Parse status from string value and assign int value to user status
     * @param status - String value
     */
    public void setUserStatus(String status){
        // AccountStatus maps the text to the int that onResult compares with 1, 2 and 3.
        this.userStatus = AccountStatus.parseStatus(status);
    }

	public UserSettings getItinerary() {
		return itinerary;
	}

    /**
     * The parser fills this from the text of the accountPrimaryEmail element.
     */
    public String getToken() {
        return this.token;
    }

	public SubscriptionType getSubscriptionType() {
		return subscriptionType;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public int getUserStatus() {
		return userStatus;
	}
}
