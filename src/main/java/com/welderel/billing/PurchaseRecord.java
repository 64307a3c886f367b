/*
 * Immutable holder for one order parsed from verified purchase JSON; notificationId and
 * developerPayload may be null when the order lacks them.
 */
package com.welderel.billing;

/**
 * One order from the market's signed purchase data.
 */
class PurchaseRecord
{
	final Consts.PurchaseState purchaseState;
	final String notificationId;
	final String productId;
	/**
	 * Empty rather than null when the order has no orderId.
	 */
	final String orderId;
	final long purchaseTime;
	final String developerPayload;

	PurchaseRecord(Consts.PurchaseState purchaseState, String notificationId, String productId, String orderId, long purchaseTime, String developerPayload)
	{
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
