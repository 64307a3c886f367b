package com.galletix.request.prototype;

/**
 * Implemented by parents that receive the SubscriptionType entities parsed by
 * SubscriptionTypeHandler.
 */
public interface SubscriptionTypeAcceptor
{
	void acceptSubscriptionType(SubscriptionType subscriptionType);
}
