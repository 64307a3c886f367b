/*
 * Handles trip-deleted broadcasts. It first marks that a delete happened, so the next tablet list
 * rebuild auto-clicks a row. If the fragment is visible, it rebuilds the active tab's list with
 * the selection moved up one row and resumes. Otherwise it defers the work to doResume through
 * mIsUpdateList.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.DebugLog;

public class TripActivity$TripDeletedBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, final Intent intent)
	{
		int lastSelectedPosInner;
		// This is set before the visibility check, so a deferred rebuild also re-selects a row.
		tripActivity.mIsClickOnDelete = true;
		if (tripActivity.isVisible() && tripActivity.isContainerVisible()) {
			DebugLog.logDebug(TripActivity.TAG, "Delete reveiver - onReceive");
			lastSelectedPosInner = tripActivity.mLastSelectedPos;
			tripActivity.initActionBar();

			if(tripActivity.isUpcomingTripsTabActive()) {
				// The selection moves up one row, with 0 as the fallback. For example,
				// mLastSelectedPos 3 with 5 trips gives 2, while 1 gives 0 because 0 fails the
				// greater-than-zero test.
				lastSelectedPosInner = (tripActivity.mLastSelectedPos - 1 < tripActivity.mUpcomingTripsAdapter.getCount()) && (tripActivity.mLastSelectedPos-1 > 0) ? tripActivity.mLastSelectedPos - 1 : 0;		
				// The adapter is rebuilt from the repository first, so the deleted trip is gone
				// before the list is re-attached.
				tripActivity.updateUpcomingAdapter();
				tripActivity.updateUpcomingTripsList(lastSelectedPosInner);
			}else {
				// Past trips use the same rule, but the floor is 1. For example, 4 gives 3, while
				// 2 gives 1 because 1 fails the greater-than-one test.
				lastSelectedPosInner = (tripActivity.mLastSelectedPos - 1 < tripActivity.mPastTripsAdapter.getCount()) && (tripActivity.mLastSelectedPos-1 > 1) ? tripActivity.mLastSelectedPos - 1 : 1;	
				tripActivity.updatePastTripsList(lastSelectedPosInner);
			}
			tripActivity.doResume();
		}else {
				// Set an indication that we should update the list items when we'll be resumed
			tripActivity.mIsUpdateList = true;
		}
	}

	protected TripActivity$TripDeletedBroadcastReceiver(TripActivity tripactivity)
	{
		super();
		tripActivity = tripactivity;
	}

	final TripActivity tripActivity;
}
