/*
 * Base class for billing observers: subclasses implement the three callbacks, and purchase-state
 * changes reach them as PurchaseStateNotifier runnables posted to the given Handler, so they run
 * on that handler's thread. The constructor looks up the activity's public
 * startIntentSender(IntentSender, Intent, int, int, int) by reflection. When that method is found,
 * startIntent invokes it with zero flags; otherwise startIntent falls back to PendingIntent.send.
 * Failures on either path are logged rather than rethrown.
 */
package com.welderel.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.welderel.billing.Consts.PurchaseState;
import com.welderel.billing.Consts.ResponseCode;
import com.welderel.utils.DebugLog;

import java.lang.reflect.Method;

/**
 * Base class for transaction observers, which the application should implement.
 */
public abstract class PurchaseObserver {
	/**
	 * Parameter types of Activity.startIntentSender: the sender, a fill-in intent, flags mask,
	 * flags values and extra flags.
	 */
	private static final Class[] PARAM_TYPES = {IntentSender.class, Intent.class,
			int.class, int.class, int.class };

    private final Activity activity;
    private final Handler handler;

    private Method startIntentSenderMethod;
    /**
     * Argument array shared by every startIntent call and refilled before each invoke.
     */
    private Object[] args = new Object[5];


    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        findStartIntentSender();
    }
    
    /**
     * getMethod finds only public methods, including inherited ones. A SecurityException or
     * NoSuchMethodException leaves the method null, which selects the send fallback.
     */
    private void findStartIntentSender() {
        try {
            startIntentSenderMethod = activity.getClass().getMethod(
                    "startIntentSender", PARAM_TYPES);
        } catch (SecurityException e) {
            startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
            startIntentSenderMethod = null;
        }    	
    }

    /**
     * Neither path throws to the caller, so a failed start shows up only in the log.
     */
    void startIntent(PendingIntent pendingIntent, Intent intent) {
        if (startIntentSenderMethod != null) {
            try {
                // This implements the method call:
                // activity.startIntentSender(pendingIntent.getIntentSender(),
                //     intent, 0, 0, 0);
                args[0] = pendingIntent.getIntentSender();
                args[1] = intent;
                // Zero is passed for the flags mask, the flags values and the extra flags.
                args[2] = Integer.valueOf(0);
                args[3] = Integer.valueOf(0);
                args[4] = Integer.valueOf(0);
                startIntentSenderMethod.invoke(activity, args);
            } catch (Exception e) {
                DebugLog.logErrorThrowable("PurchaseObserver", "error starting activity", e);
            }
        } else {
			try {
				// Fallback sends the pending intent with the activity as context, result code 0
				// and the given intent as fill-in.
				pendingIntent.send(activity, 0, intent);
			} catch (CanceledException e) {
                DebugLog.logErrorThrowable("PurchaseObserver", "error starting activity", e);
			}
        }    	
    }

    public abstract void onResponseCode(PurchaseStateRequest request, ResponseCode code);
	public abstract void onPurchaseStateChanged(PurchaseState state, String itemId, String orderId, long purchaseTime, String developerPayload);
	public abstract void onBillingSupported(boolean supported);
	
    /**
     * Returns at once; onPurchaseStateChanged runs later on the handler's thread, not on the
     * caller's thread.
     */
    void postPurchaseState(PurchaseState state, String itemId, String orderId, long purchaseTime, String developerPayload) {
        handler.post(new PurchaseStateNotifier(this, state, itemId, orderId, purchaseTime, developerPayload));
    }
}
