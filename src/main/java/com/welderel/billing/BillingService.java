/*
 * Runs in-app billing work as an Android service. Started intents become billing requests, which
 * queue until the market billing service is bound, and asynchronous replies are matched back to
 * their requests by id. The queue, the table of sent requests and the bound market interface are
 * static, so every instance and every request class in the package share them. onServiceConnected
 * drains the queue, and runPendingRequests then stops the service using the highest start id it
 * ran.
 */
package com.welderel.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection
{

	static IMarketBillingService marketService;

	/**
	 * Requests waiting to run, taken in first-in order by runPendingRequests.
	 */
	static LinkedList<BillingRequest> pendingRequests = new LinkedList<>();
	/**
	 * Requests awaiting an asynchronous response code, keyed by request id; completeRequest
	 * removes each entry when its code arrives.
	 */
	static HashMap<Long, BillingRequest> sentRequests = new HashMap<>();

	private void completeRequest(long requestId, Consts.ResponseCode responseCode)
	{
		BillingRequest localBillingRequest = (BillingRequest)sentRequests.get(Long.valueOf(requestId));
		if (localBillingRequest != null)
		{
			if (DebugLog.isDebugEnabled())
				DebugLog.logDebug("BillingService", localBillingRequest.getClass().getSimpleName() + ": " + responseCode);

			localBillingRequest.responseCodeReceived(responseCode);
		}

		// The id is removed even when nothing matched, so a repeated response for the same id
		// finds nothing and is ignored.
		sentRequests.remove(Long.valueOf(requestId));
	}

	private boolean confirmNotifications(int startId, String[] notifyIds)
	{
		ConfirmNotificationsRequest localConfirmNotificationsRequest = new ConfirmNotificationsRequest(this, startId, notifyIds);
		return localConfirmNotificationsRequest.runRequest();
	}

	private boolean getPurchaseInformation(int startId, String[] notifyIds)
	{
		GetPurchaseInformationRequest localGetPurchaseInformationRequest = new GetPurchaseInformationRequest(this, startId, notifyIds);
		return localGetPurchaseInformationRequest.runRequest();
	}

	private void handlePurchaseData(int startId, String signedData, String signature)
	{
		// A null result skips all purchase handling and confirmation.
		ArrayList localArrayList = PurchaseVerifier.verifyPurchase(signedData, signature);
		if (localArrayList != null)
		{
			ArrayList localArrayList2 = new ArrayList();
			Iterator localIterator = localArrayList.iterator();
			while (localIterator.hasNext())
			{
				PurchaseRecord localPurchaseRecord = (PurchaseRecord)localIterator.next();
				if (localPurchaseRecord.notificationId != null)
					localArrayList2.add(localPurchaseRecord.notificationId);

				ResponseHandler.handlePurchase(this, localPurchaseRecord.purchaseState, localPurchaseRecord.productId, localPurchaseRecord.orderId, localPurchaseRecord.purchaseTime, localPurchaseRecord.developerPayload);
			}
			// Only purchases carrying a notification id are confirmed, all in one request; for
			// example, three records with two ids send one confirmation listing two ids.
			if (!localArrayList2.isEmpty())
				confirmNotifications(startId, (String[]) localArrayList2.toArray(new String[localArrayList2.size()]));
		}
	}

	final boolean bindToMarketService()
	{
		try
		{
			DebugLog.logInfo("BillingService", "binding to Market billing service");
			// Flag 1 is Context.BIND_AUTO_CREATE; the connection itself is delivered later to
			// onServiceConnected, not here.
			boolean bool = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND"), this, 1);
			if (bool)
				return true;

			DebugLog.logError("BillingService", "Could not bind to service.");
			return false;
		} catch (SecurityException localSecurityException)
		{
			DebugLog.logError("BillingService", "Security exception: " + localSecurityException);
		}
		return false;
	}

	private void runPendingRequests()
	{
		int maxStartId = -1;
		while (true)
		{
			BillingRequest localBillingRequest = (BillingRequest) pendingRequests.peek();
			if (localBillingRequest == null)
				break;

			// When runIfConnected returns false, the request stays at the head of the queue, a
			// bind is started and the method returns without stopping the service;
			// onServiceConnected calls this again.
			if (!localBillingRequest.runIfConnected())
			{
				bindToMarketService();
				return;
			}
			pendingRequests.remove();
			if (maxStartId < localBillingRequest.getStartId())
				maxStartId = localBillingRequest.getStartId();
		}
		// maxStartId stays -1 when nothing ran, so the service keeps running. stopSelf(id) stops
		// the service only if no later start arrived; for example, after running starts 3 and 5 it
		// calls stopSelf(5).
		if (maxStartId >= 0)
		{
			if (DebugLog.isInfoEnabled())
				DebugLog.logInfo("BillingService", "stopping service, startId: " + maxStartId);

			stopSelf(maxStartId);
		}
	}

	public void attachContext(Context paramContext)
	{
		attachBaseContext(paramContext);
	}

	public boolean checkBillingSupported()
	{
		CheckBillingSupportedRequest localCheckBillingSupportedRequest = new CheckBillingSupportedRequest(this);
		return localCheckBillingSupportedRequest.runRequest();
	}

	public void handleCommand2(Intent intent, int startId)
	{
		String action = intent.getAction();
		if (DebugLog.isInfoEnabled())
			DebugLog.logInfo("BillingService", "handleCommand() action: " + action);

		// Each action maps to one step: confirm notifications, fetch purchase information for a
		// single notification id, verify changed purchase data, or complete a sent request; any
		// other action is ignored.
		if ("app_actions.action.billing.CONFIRM_NOTIFICATION".equals(action))
			confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
		else if ("app_actions.action.billing.GET_PURCHASE_INFORMATION".equals(action))
			getPurchaseInformation(startId, new String[]{intent.getStringExtra("notification_id")});
		else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
			handlePurchaseData(startId, intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
		else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
		{
			// A missing request id reads as -1 and a missing response code as RESULT_ERROR; an
			// out-of-range code also becomes RESULT_ERROR through valueOf.
			long request_id = intent.getLongExtra("request_id", -1L);
			int response = intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal());
			Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(response);
			completeRequest(request_id, responseCode);
		}
	}

	@Override
	public IBinder onBind(Intent paramIntent)
	{
		// Returning null means clients cannot bind, so work arrives only through started intents.
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
	{
		DebugLog.logDebug("BillingService", "Billing service connected");
		marketService = IMarketBillingService.Stub.asInterface(paramIBinder);
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName paramComponentName)
	{
		DebugLog.logWarning("BillingService", "Billing service disconnected");
		marketService = null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// A null intent is ignored.
		if (intent != null)
			handleCommand2(intent, startId);
	}

	public boolean requestPurchaseState(String signedData, String signature)
	{
		PurchaseStateRequest purchaseStateRequest = new PurchaseStateRequest(this, signedData, signature);
		return purchaseStateRequest.runRequest();
	}

	public void unbindMarketService()
	{
		try
		{
			// unbindService throws IllegalArgumentException when the service is not bound; it is
			// swallowed, so a second call does nothing.
			unbindService(this);
			return;
		} catch (IllegalArgumentException localIllegalArgumentException)
		{
		}
	}
}
