/*
 * Deferred resume work: it optionally refreshes the trip, then always rebuilds the options menu,
 * so the menu follows any refreshed state.
 */
package com.welderel;

class ItineraryResumeRunnable implements Runnable
{
	final DailyPlanActivity activity;
	final boolean refreshAfter;

	ItineraryResumeRunnable(DailyPlanActivity activity, boolean refreshAfter)
	{
		this.activity = activity;
		this.refreshAfter = refreshAfter;
	}


	@Override
	public void run()
	{
		if (refreshAfter)
		{
			activity.refreshTrip();
		}

		activity.getBaseActivity().refreshOptionsMenu();
	}
}
