package com.welderel.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welderel.billing.Consts.PurchaseState;
import com.welderel.billing.Consts.ResponseCode;
import com.welderel.tasks.TasksService;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Dispatches billing responses and purchase state changes to the registered
 * {@link PurchaseObserver}.
 */
public class ResponseHandler {
    /**
     * Only one observer at a time. setObserver replaces any earlier one.
     */
    private static PurchaseObserver observer;

    /**
     * Forwards the pending intent to the registered observer, which starts it.
     *
     * @param pendingIntent
     * @param intent
     */
	public static void forwardIntent(PendingIntent pendingIntent, Intent intent) {
		// Without an observer the intent is dropped and only logged.
		if (observer == null) {
			DebugLog.logDebug("ResponseHandler", "UI is not running");
		} else {
			observer.startIntent(pendingIntent, intent);
		}
	}

    /**
     * Notifies the observer about the purchase state change. For purchased items
     * the order id is handed to the tasks service.
     * 
     * @param state
     *            a purchase state
     * @param productId
     *            a product id
     * @param orderId
     *            an order id
     */
	public static void handlePurchase(Context context, PurchaseState state, String productId,
			String orderId, long purchaseTime, String signature) {
		// The observer is notified under the lock, but purchases still reach the tasks service
		// when no observer is set.
		synchronized (ResponseHandler.class) {
			if (observer != null) {
				observer.postPurchaseState(state, productId, orderId, purchaseTime, signature);
			}
		}
		if (state == PurchaseState.PURCHASED) {
			ByteArrayOutputStream bos = null;
			DataOutputStream dos = null;
			try {			
				bos = new ByteArrayOutputStream();
				dos = new DataOutputStream(bos);
				// Payload is two length-prefixed UTF strings, "1.0" and then the order id. A null
				// order id throws, so it is logged and the service is not started.
				dos.writeUTF("1.0");
				dos.writeUTF(orderId);
				DataStreams.closeBoth(dos, bos);

				Intent intent = new Intent(context, TasksService.class);
				intent.setAction("app_actions.action.tasks.GP");
				// ByteArrayOutputStream keeps its bytes after close, so reading them here is
				// valid.
				intent.putExtra("pd", bos.toByteArray());
				context.startService(intent);
			}
			catch (Exception e) {
				DataStreams.closeBoth(dos, bos);
				DebugLog.logWarning("ResponseHandler",
						"Failed to start tasks service: " + e.getMessage());				
			}
		}
	}

	/**
     * This is a utility method to notify the observer about all sorts of other billing-related
     * responses, with the exception of the "purchase state changed" messages, which are handled by
     * {@link #handlePurchase}.
	 * 
	 * @param context
	 * @param request purchase request about which the following responses refer to
	 * @param code response code
	 */
	public static void handleResponse(Context context, PurchaseStateRequest request,
			ResponseCode code) {
		if (observer != null) {
			observer.onResponseCode(request, code);
		}
	}

	public static void setObserver(PurchaseObserver o) {
		synchronized (ResponseHandler.class) {
			observer = o;
		}
	}

	public static void handleBillingSupported(boolean supported) {
		if (observer != null) {
			observer.onBillingSupported(supported);
		}
	}

	public static void unregisterObserver(PurchaseObserver observerToUnregister) {
		synchronized (ResponseHandler.class) {
			// Clears only when the same instance is passed, so a late unregister from an old
			// observer keeps a newer one.
			if (observerToUnregister == observer) {
				observer = null;
			}
		}
	}
}
