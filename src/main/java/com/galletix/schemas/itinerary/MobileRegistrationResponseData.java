/*
 * Serializable data holder for the result of a mobile registration. It carries the account id and
 * primary email, a success flag, affiliate and subscription values, a new-user flag, a time value
 * and a user profile result, on top of whatever BaseResponseData adds. Every accessor stores or
 * returns its field directly, with no validation or defaulting.
 */
package com.galletix.schemas.itinerary;

import com.galletix.request.prototype.AffiliateType;
import com.galletix.request.prototype.SubscriptionType;

import java.io.Serializable;
import java.util.Date;

public class MobileRegistrationResponseData extends BaseResponseData implements Serializable
{
	private static final long serialVersionUID = -6143719869877160339L;
	private String accountId;
	private String accountPrimaryEmail;
    /**
     * Stays false until setSuccess(true) is called, so an object that was never filled in reads as
     * a failure.
     */
    private boolean success = false;
    private AffiliateType affiliate;
    /**
     * Defaults to false when the field is never set.
     */
    private boolean newUser;
    private Date currentTime;

    private SubscriptionType subscription;

    private UserProfileResult userProfileResult;

    public String getAccountId() {
		return accountId;
	}
	public String getAccountPrimaryEmail() {
		return accountPrimaryEmail;
	}

    public AffiliateType getAffiliate() {
        return affiliate;
    }

    /**
     * Returns the stored Date itself, so mutating it changes this object's state.
     */
    public Date getCurrentTime() {
        return currentTime;
    }

    public SubscriptionType getSubscription() {
        return subscription;
    }

    public UserProfileResult getUserProfileResult() {
        return userProfileResult;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountPrimaryEmail(String accountPrimaryEmail) {
		this.accountPrimaryEmail = accountPrimaryEmail;
	}

    public void setAffiliate(AffiliateType affiliate) {
        this.affiliate = affiliate;
    }

    /**
     * Keeps the caller's Date reference rather than a copy; later changes to that Date show up
     * here.
     */
    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setSubscription(SubscriptionType subscription) {
        this.subscription = subscription;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUserProfileResult(UserProfileResult userProfileResult) {
        this.userProfileResult = userProfileResult;
    }
}
