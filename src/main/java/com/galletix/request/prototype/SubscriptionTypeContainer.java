/*
 * Callback a parent implements to receive each parsed SubscriptionType.
 */
package com.galletix.request.prototype;

public interface SubscriptionTypeContainer {
    void acceptSubscriptionType(SubscriptionType subscriptionType);
}
