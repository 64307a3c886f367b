/*
 * Acknowledges purchase notification ids to the market billing service, whose reply carries a
 * request id for the later asynchronous response code.
 */
package com.welderel.billing;

import android.os.Bundle;
import android.os.RemoteException;

class ConfirmNotificationsRequest extends BillingRequest {
	  final BillingService service;
	  final String[] notificationIds;

	  public ConfirmNotificationsRequest(BillingService paramBillingService, int startId, String[] notifyIds) {
		super(paramBillingService, startId);
		service = paramBillingService;
			
	    notificationIds = notifyIds;
	  }

	  @Override
	  protected long execute()
	    throws RemoteException
	  {
	    Bundle localBundle = makeRequestBundle("CONFIRM_NOTIFICATIONS");
	    localBundle.putStringArray("NOTIFY_IDS", notificationIds);
	    Bundle localBundle2 = BillingService.marketService.sendBillingRequest(localBundle);
	    logResponseCode("confirmNotifications", localBundle2);
	    // A reply without REQUEST_ID yields NO_REQUEST_ID (-1) rather than 0, so the result never
	    // collides with a real id of 0.
	    return localBundle2.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
	  }
}
