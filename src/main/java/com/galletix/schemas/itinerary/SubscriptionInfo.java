/*
 * Adds one SubscriptionType to ErrorHolder, stored and returned unchanged by a plain setter and
 * getter; it stays null until set.
 */
package com.galletix.schemas.itinerary;

import com.galletix.request.prototype.SubscriptionType;

public class SubscriptionInfo extends ErrorHolder
{
	private SubscriptionType subscriptionType;

	/**
	 * @return the subscriptionType
	 */
	public SubscriptionType getSubscriptionType()
	{
		return this.subscriptionType;
	}

	/**
	 * @param subscriptionType the subscriptionType to set
	 */
	public void setSubscriptionType(final SubscriptionType subscriptionType)
	{
		this.subscriptionType = subscriptionType;
	}

}
