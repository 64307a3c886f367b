/*
 * Deferred action that shows the share popup anchored at the view given at construction.
 */
package com.welderel;

import android.view.View;

class ItineraryOverlayRunnable implements Runnable
{
	final DailyPlanActivity activity;
	final View view;

	ItineraryOverlayRunnable(DailyPlanActivity activity, View v)
	{
		this.activity = activity;
		view = v;
	}

	@Override
	public void run()
	{
		activity.sharePopup.showAt(view);
	}
}
