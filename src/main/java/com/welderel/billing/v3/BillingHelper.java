/*
 * startSetup binds to the store, and onServiceConnected reports setup once isBillingSupported
 * answers. Other calls need the bound service field and report BILLING_UNAVAILABLE while it is
 * null. The listener fields hold one pending setup and one pending purchase, and each is cleared
 * before its callback runs. A purchase begins in launchPurchaseFlow and ends when the host passes
 * its activity result to handleActivityResult. dispose unbinds.
 */
package com.welderel.billing.v3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (v3) helper: binds to the store's billing service, queries the inventory, runs the
 * purchase flow and consumes purchases. Queries run on a worker thread; listeners are called on
 * the main thread.
 */
public class BillingHelper implements ServiceConnection
{
	static final String TAG = "BillingHelper";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final String ITEM_TYPE_INAPP = "inapp";

	final Context context;
	/**
	 * Main-looper handler; the worker threads post their listener callbacks through it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null until connected and again after disconnect or dispose; each billing call checks it
	 * first.
	 */
	IInAppBillingService service;
	SetupFinishedListener setupListener;
	PurchaseFinishedListener purchaseListener;
	/**
	 * Masked code of the last launched purchase flow; handleActivityResult matches incoming
	 * results against it.
	 */
	int requestCode;

	public BillingHelper(Context context)
	{
		// The application context is kept, so the binding does not hold on to a caller's activity.
		this.context = context.getApplicationContext();
	}

	public void startSetup(SetupFinishedListener listener)
	{
		setupListener = listener;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Newer platforms reject implicit service intents in bindService, so the package is set
		// explicitly.
		intent.setPackage("com.android.vending");
		boolean bound = false;
		try
		{
			bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (Exception e)
		{
			DebugLog.logWarning(TAG, "Failed to bind billing service: " + e);
		}
		if (!bound)
		{
			setupListener = null;
			listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service = IInAppBillingService.Stub.asInterface(binder);
		int response;
		try
		{
			// Asks for API version 3 support for in-app items; any exception counts as a general
			// error.
			response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
		} catch (Exception e)
		{
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		// Read, then cleared, so a reconnect after the first setup calls no listener again.
		SetupFinishedListener listener = setupListener;
		setupListener = null;
		if (listener != null)
			listener.onSetupFinished(new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service = null;
	}

	public void dispose()
	{
		if (service != null)
		{
			try
			{
				// unbindService throws IllegalArgumentException when not bound; that case is
				// ignored.
				context.unbindService(this);
			} catch (IllegalArgumentException e)
			{
			}
			service = null;
		}
	}

	public void queryOwnedAsync(InventoryListener listener)
	{
		// Owned items only, with no listing lookup.
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryListener listener)
	{
		// A new thread per query keeps the blocking binder calls off the caller's thread. The
		// inventory is posted back even when the query failed, and it may be partly filled.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Inventory inventory = new Inventory();
				BillingResult result;
				try
				{
					result = queryInventory(inventory, querySkuDetails, moreSkus);
				} catch (Exception e)
				{
					result = new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				final BillingResult done = result;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onQueryInventoryFinished(done, inventory);
					}
				});
			}
		}, TAG).start();
	}

	/**
	 * Blocking. It pages through getPurchases with the continuation token until the token comes
	 * back null or empty. If asked, it then looks up listings for the owned SKUs plus moreSkus,
	 * without duplicates. A non-OK code stops the query at once and returns that code, and
	 * anything already added stays in the inventory.
	 */
	BillingResult queryInventory(Inventory inventory, boolean querySkuDetails, List<String> moreSkus) throws Exception
	{
		if (service == null)
			return new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
		String continueToken = null;
		do
		{
			Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new BillingResult(response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; data != null && i < data.size(); i++)
			{
				// A missing signature list gives null signatures; a later purchase with the same
				// SKU replaces the earlier one in the map.
				Purchase purchase = new Purchase(data.get(i), signatures == null ? null : signatures.get(i));
				inventory.purchaseMap.put(purchase.getSku(), purchase);
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && continueToken.length() > 0);

		if (querySkuDetails)
		{
			// Example: owned {a, b} and moreSkus {b, c} query a, b and c.
			ArrayList<String> skus = new ArrayList<String>(inventory.purchaseMap.keySet());
			if (moreSkus != null)
				for (String sku : moreSkus)
					if (!skus.contains(sku))
						skus.add(sku);
			// With nothing to look up, getSkuDetails is skipped and the result is still OK.
			if (!skus.isEmpty())
			{
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skus);
				Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
				int response = details.getInt("RESPONSE_CODE");
				if (response != BILLING_RESPONSE_RESULT_OK)
					return new BillingResult(response, "Error refreshing inventory (querying prices of items).");
				ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
				for (int i = 0; list != null && i < list.size(); i++)
				{
					SkuDetails sku = new SkuDetails(list.get(i));
					inventory.skuMap.put(sku.getSku(), sku);
				}
			}
		}
		return new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload)
	{
		BillingResult result;
		try
		{
			if (service == null)
			{
				result = new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
			} else
			{
				Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
				int response = buy.getInt("RESPONSE_CODE");
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				if (response == BILLING_RESPONSE_RESULT_OK && pendingIntent != null)
				{
					// a support FragmentActivity takes only 16-bit request codes
					this.requestCode = requestCode & 0xffff;
					// Stored only once the flow is about to start; the failure paths below report
					// straight to the listener instead.
					purchaseListener = listener;
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), this.requestCode, new Intent(), 0, 0, 0);
					return;
				}
				// An OK code without a buy intent is reported as ERROR, so the listener never sees
				// success without a purchase.
				result = new BillingResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response, "Unable to buy item");
			}
		} catch (Exception e)
		{
			result = new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent: " + e);
		}
		// Each failure path, exceptions included, ends here with a null purchase.
		listener.onPurchaseFinished(result, null);
	}

	/**
	 * To be called from the host's onActivityResult. Returns whether the result was the purchase
	 * flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results with another request code, or with no flow pending, are left for the host to
		// handle.
		if (requestCode != this.requestCode || purchaseListener == null)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// Missing data counts as an error, while a missing RESPONSE_CODE extra counts as OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null)
		{
			try
			{
				listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")));
			} catch (Exception e)
			{
				listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
			}
		} else
		{
			// Example: a user who backs out (RESULT_CANCELED) gets USER_CANCELED whatever the
			// code; RESULT_OK with code 0 but no purchase data gives ERROR; otherwise the store's
			// code is passed on.
			listener.onPurchaseFinished(new BillingResult(resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : (response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response), "Purchase not completed"), null);
		}
		return true;
	}

	/**
	 * Consumes the purchase's token on a worker thread and posts the outcome to the main thread; a
	 * null service reports BILLING_UNAVAILABLE without calling the store.
	 */
	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				BillingResult result;
				try
				{
					int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: service.consumePurchase(3, context.getPackageName(), purchase.getToken());
					result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (Exception e)
				{
					result = new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming purchase: " + e);
				}
				final BillingResult done = result;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		}, TAG).start();
	}
}
