/*
 * Handles sync-status broadcasts from the polling service on behalf of the upcoming-trips tab. The
 * intent is parsed into flags. Flag 7 ends a sync: it clears mIsSynching, rebuilds the adapter and
 * list, and stops the spinner. Other flags may mark a sync as running and start the spinner. Every
 * parsed broadcast then either refreshes the empty/list view now, if the fragment is added and
 * visible, or sets mIsUpdateList so doResume does it later.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.DebugLog;

public class TripActivity$PollingServiceSyncChangesdBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, final Intent intent) {
		if(intent != null) {
			// A null result means the intent held no status this receiver understands, and the
			// broadcast is ignored.
			BitFlags status = PollingService.parseChangesIntent(intent);
			if (status != null) {
				DebugLog.logDebug(TripActivity.TAG, "Polling upcoming receiver - onReceive - Init");
				// Nothing is done when the fragment has no arguments, or when its arguments name a
				// specific itinerary.
				if (tripActivity.getArguments() == null || tripActivity.getArguments().containsKey(TripActivity.ITINERARY_ID_KEY)) {
					return;
				}
				// Sync finished: the fresh adapter is built before the list rebuild, because
				// updateUpcomingTripsList attaches whatever adapter exists.
				if (status.isFlag7Set()) {
					tripActivity.mIsSynching = false;
					if ((tripActivity.isContainerVisible() && tripActivity.isVisible())  || tripActivity.mNoTrips) {
						DebugLog.logDebug(TripActivity.TAG, "Polling upcoming receiver - onReceive - me done updated");
						tripActivity.updateUpcomingAdapter();
						tripActivity.updateUpcomingTripsList(tripActivity.mLastSelectedPos);
						tripActivity.stopRefreshAnimation();
					}
				} else {
					if(tripActivity.isContainerVisible() && tripActivity.isVisible() || tripActivity.mNoTrips) {
						if (tripActivity.mUpcomingTripsAdapter != null) {
							tripActivity.mUpcomingTripsAdapter.notifyDataSetChanged();
						}
						DebugLog.logDebug(TripActivity.TAG, "Polling upcoming receiver - onReceive - me start Init,  isUpcomingTripsTabActive() " + tripActivity.isUpcomingTripsTabActive());
						// The spinner starts only on the upcoming tab and only when some status
						// flag is set.
						if (tripActivity.isUpcomingTripsTabActive() && status.hasAnyStatusFlag()) {	
							DebugLog.logDebug(TripActivity.TAG, "Polling upcoming receiver - onReceive - me start update");
							tripActivity.mIsSynching = true;
							tripActivity.startRefreshAnimation();
						}
					}else {
						// While hidden, only mIsSynching is set; toggleRefreshButton restores the
						// spinner when the options menu is next created.
						if (tripActivity.isUpcomingTripsTabActive() && status.hasAnyStatusFlag()) {	
							tripActivity.mIsSynching = true;
							DebugLog.logDebug(TripActivity.TAG, "Polling upcoming receiver - onReceive - me start update SECOND");
						}
					}
				}
				// isAdded is checked because updateView reads getView and the fragment's
				// resources.
				if (tripActivity.isAdded() && ((tripActivity.isContainerVisible() && tripActivity.isVisible()) || tripActivity.mNoTrips)) {
					tripActivity.updateView();
				}else{
					tripActivity.mIsUpdateList = true;
				}
			}
		}
	}

	protected TripActivity$PollingServiceSyncChangesdBroadcastReceiver(TripActivity tripactivity)
	{
		super();
		tripActivity = tripactivity;
	}

	final TripActivity tripActivity;
}
