/*
 * Hosts a DailyPlanFragment built from the intent extras. Between onStart and onStop it listens
 * for the past-trips sync broadcast and makes the fragment reload its itinerary.
 */
package com.welderel.ui.activities.singlepane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.ui.fragments.DailyPlanFragment;

public class DailyPlanRootActivity extends SinglePaneActivity
{

	/** A past trip's plan (scheme 11) is filled when PastTripsManager has loaded the trip it asked for. */
	private final BroadcastReceiver pastTripsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Gets whatever fragment is in R.id.content_frame; if it is still empty, nothing is
			// refreshed.
			DailyPlanFragment frag = (DailyPlanFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (frag != null)
			{
				frag.refreshItinerary(true);
			}
		}
	};

	@Override
	protected void initRefreshAnimation()
	{
		DailyPlanFragment frag = DailyPlanFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Only senders holding the app's general permission are delivered. A null handler runs
		// onReceive on the main thread.
		registerReceiver(pastTripsReceiver, new IntentFilter("com.welderel.current_app.pastTrips.SYNC_COMPLETE"), AppConstants.getGeneralPermission(this), null);
	}

	@Override
	protected void onStop()
	{
		// Paired with the registration in onStart, because unregistering a receiver that isn't
		// registered throws.
		unregisterReceiver(pastTripsReceiver);
		super.onStop();
	}
}
