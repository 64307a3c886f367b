/*
 * Builds a GET_PURCHASE_INFORMATION bundle for the given notification IDs with a fresh random
 * nonce and returns the market's request ID. PurchaseVerifier.addNonce records the nonce so that
 * the signed reply can be matched to it.
 */
package com.welderel.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * Asks the market for the signed purchase information of the given notification IDs.
 */
class GetPurchaseInformationRequest extends BillingRequest
{
	private static final SecureRandom RANDOM = new SecureRandom();
	final String[] notificationIds;

	public GetPurchaseInformationRequest(BillingService service, int startId, String[] notifyIds)
	{
		super(service, startId);
		notificationIds = notifyIds;
	}

	@Override
	protected long execute() throws RemoteException
	{
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		// The nonce is registered before the bundle is sent, so it is already known whenever the
		// signed reply is checked.
		request.putLong("NONCE", PurchaseVerifier.addNonce(RANDOM.nextLong()));
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		logResponseCode("getPurchaseInformation", response);
		return response.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
	}
}
