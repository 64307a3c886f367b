/*
 * Click handler for sharing the trip: it marks the trip shared and closes the popup when one
 * exists, then always opens the itinerary and logs the share tracking event.
 */
package com.welderel;

import android.view.View;

import com.welderel.utils.MiscNotificationsManager;

class ItineraryShareClickListener implements View.OnClickListener
{
	final DailyPlanActivity activity;

	ItineraryShareClickListener(DailyPlanActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onClick(View view)
	{
		if (activity.sharePopup != null)
		{
			MiscNotificationsManager.getInstance().markTripShared(activity.trip);

			activity.sharePopup.dismiss();
		}

		MiscNotificationsManager.getInstance().openItinerary(activity.getBaseActivity(), activity.trip);
		activity.getDelegate().trackScreen(activity.getLocalApp(), "ShareTrip Itinerary");
	}
}
