/*
 * Asks the bound market billing service whether billing is supported and passes the yes-or-no
 * answer straight to ResponseHandler.
 */
package com.welderel.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.welderel.utils.DebugLog;

class CheckBillingSupportedRequest extends BillingRequest
{
	  final BillingService service;

	public CheckBillingSupportedRequest(BillingService service)
	{
		// Start id -1 never raises maxStartId in runPendingRequests, so this request alone never
		// leads to stopSelf.
		super(service, -1);
		this.service = service;
	}

	@Override
	protected long execute()
			throws RemoteException
	{
		Bundle localBundle = makeRequestBundle("CHECK_BILLING_SUPPORTED");

		int response = BillingService.marketService.sendBillingRequest(localBundle).getInt("RESPONSE_CODE");
		if (DebugLog.isInfoEnabled())
		    DebugLog.logInfo("BillingService", "CheckBillingSupported response code: " + Consts.ResponseCode.valueOf(response));
		
		// Only RESULT_OK, ordinal 0, counts as supported.
		ResponseHandler.handleBillingSupported(response == Consts.ResponseCode.RESULT_OK.ordinal());
		return Consts.NO_REQUEST_ID;
	}
}
