/*
 * Base for market billing requests. runRequest first tries runIfConnected, which calls the
 * subclass's execute and records the returned request ID in BillingService.sentRequests. When no
 * service is connected, runRequest binds to the market and parks the request in pendingRequests. A
 * RemoteException clears the shared BillingService.marketService, so runRequest falls through to
 * binding again.
 */
package com.welderel.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.welderel.utils.DebugLog;

/**
 * A request to the Market billing service. It runs at once when the service is connected;
 * otherwise it is queued and the service is bound.
 */
abstract class BillingRequest
{
	private final BillingService service;
	private final int startId;
	/**
	 * Set from execute's result; a negative value is never entered in sentRequests.
	 */
	protected long requestId;

	public BillingRequest(BillingService service, int startId)
	{
		this.service = service;
		this.startId = startId;
	}

	public int getStartId()
	{
		return startId;
	}

	public boolean runRequest()
	{
		if (runIfConnected())
			return true;

		if (service.bindToMarketService())
		{
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	public boolean runIfConnected()
	{
		if (BillingService.marketService != null)
		{
			try
			{
				requestId = execute();
				// Only a non-negative ID is stored, so only such a request can be matched to a
				// later response.
				if (requestId >= 0)
					BillingService.sentRequests.put(Long.valueOf(requestId), this);
				// True even for a negative ID: the request was sent, it just is not tracked.
				return true;
			} catch (RemoteException e)
			{
				DebugLog.logWarning("BillingService", "remote billing service crashed");
				BillingService.marketService = null;
			}
		}
		return false;
	}

	/**
	 * No-op by default; subclasses override it to act on the market's later response code for this
	 * request.
	 */
	protected void responseCodeReceived(Consts.ResponseCode responseCode)
	{
	}

	protected Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	protected void logResponseCode(String method, Bundle response)
	{
		if (DebugLog.isInfoEnabled())
			DebugLog.logInfo("BillingService", method + " received " + Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE")));
	}

	protected abstract long execute() throws RemoteException;
}
