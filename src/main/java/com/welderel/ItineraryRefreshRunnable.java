/*
 * Deferred redraw of the itinerary list that only runs while the screen is attached and its list
 * exists.
 */
package com.welderel;

import android.widget.ListView;

class ItineraryRefreshRunnable implements Runnable
{
	final DailyPlanActivity activity;

	ItineraryRefreshRunnable(DailyPlanActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void run()
	{
		if (activity.attached)
		{
			final ListView listView = activity.getListView();
			if (listView != null)
			{
				// Redraws the visible rows without touching the adapter's data.
				listView.invalidateViews();
			}
		}
	}
}
