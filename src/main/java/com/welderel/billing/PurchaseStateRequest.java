/*
 * Sends a REQUEST_PURCHASE bundle for one product, with an optional developer payload. A returned
 * PURCHASE_INTENT is forwarded through ResponseHandler so checkout can start. The market's later
 * response code comes back through responseCodeReceived to ResponseHandler.handleResponse. The
 * start ID is always -1.
 */
package com.welderel.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.welderel.utils.DebugLog;

/**
 * Asks the market to buy a product. The market answers with a checkout intent, handed to the
 * observer, and later with the response code of this request.
 */
public class PurchaseStateRequest extends BillingRequest
{
	/**
	 * Kept here as well because the base class's service field is private.
	 */
	final BillingService service;
	public final String productId;
	final String developerPayload;

	public PurchaseStateRequest(BillingService service, String productId, String developerPayload)
	{
		super(service, -1);
		this.service = service;
		this.productId = productId;
		this.developerPayload = developerPayload;
	}

	@Override
	protected long execute() throws RemoteException
	{
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		// The payload key is left out entirely when there is no payload.
		if (developerPayload != null)
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
		// Without a checkout intent the purchase fails at once: the response code, or RESULT_ERROR
		// when the bundle has none, is reported straight away.
		if (pendingIntent == null)
		{
			DebugLog.logError("BillingService", "Error with requestPurchase");
			ResponseHandler.handleResponse(service, this, Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE", Consts.ResponseCode.RESULT_ERROR.ordinal())));
			return Consts.NO_REQUEST_ID;
		}
		// The intent is sent with an empty fill-in Intent, before the request ID is read.
		ResponseHandler.forwardIntent(pendingIntent, new Intent());
		return response.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
	}

	@Override
	protected void responseCodeReceived(Consts.ResponseCode responseCode)
	{
		ResponseHandler.handleResponse(service, this, responseCode);
	}
}
