/*
 * Reacts to the past-trips sync-complete broadcast for the fragment that owns it. It clears the
 * fragment's past-sync flag and stops the refresh animation. It then either rebuilds the past list
 * at once or, when the fragment is hidden, marks the list for a rebuild on the next resume.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.DebugLog;

public class TripActivity$PastTripsSyncBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, final Intent intent)
	{
		// Nothing happens unless the past tab is on screen, or the fragment is currently in its
		// no-trips state.
		if ((tripActivity.isVisible() && tripActivity.isContainerVisible() && tripActivity.isPastTripsTabActive())
				|| tripActivity.mNoTrips) {
			DebugLog.logDebug(TripActivity.TAG, "Polling past - onReceive");

			String action = intent == null ? null : intent.getAction();

			if (intent != null && "com.welderel.current_app.pastTrips.SYNC_COMPLETE".equals(action)) {
				tripActivity.mIsPatSynching  = false;
				tripActivity.stopRefreshAnimation();
				// Only an id extra of "-1" leads to a list rebuild; any other id just ends the
				// sync flag and the animation.
				if(intent != null && "-1".equals(intent.getStringExtra("pastTrips.id"))) {
					if (tripActivity.isContainerVisible() && tripActivity.isVisible()  || tripActivity.mNoTrips) {
						// A stored selection of 0 becomes 1, so the past list's default selection
						// is the row at index 1.
						int lastSelectedPosInner = tripActivity.mLastSelectedPos == 0? 1 : tripActivity.mLastSelectedPos;
						tripActivity.updatePastTripsList(lastSelectedPosInner);
						tripActivity.doResume();
					}else {
						// While hidden, the rebuild is deferred: doResume sees this flag, clears
						// it and rebuilds the active list.
						tripActivity.mIsUpdateList = true;
					}
				}		
			}
		}
	}

	protected TripActivity$PastTripsSyncBroadcastReceiver(TripActivity tripactivity)
	{
		super();
		tripActivity = tripactivity;
	}

	final TripActivity tripActivity;
}
