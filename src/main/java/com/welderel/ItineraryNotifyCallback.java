/*
 * Popup dismiss hook that marks the current trip as shared, so closing the share popup records it
 * the same way a share tap does.
 */
package com.welderel;

import com.welderel.ui.PopupDismissListener;
import com.welderel.utils.MiscNotificationsManager;

class ItineraryNotifyCallback implements PopupDismissListener
{
	final DailyPlanActivity activity;

	ItineraryNotifyCallback(DailyPlanActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onDismissed()
	{
		MiscNotificationsManager.getInstance().markTripShared(activity.trip);
	}
}
