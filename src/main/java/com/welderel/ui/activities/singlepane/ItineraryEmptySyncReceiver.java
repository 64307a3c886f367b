package com.welderel.ui.activities.singlepane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.BitFlags;
import com.welderel.PollingService;

/**
 * Leaves the empty screen for the trip list as soon as a sync brings the trips it was missing:
 * upcoming ones after the trip sync, past ones after the past-trips sync.
 */
class ItineraryEmptySyncReceiver extends BroadcastReceiver {
	final ItineraryEmptyRootActivity activity;

	ItineraryEmptySyncReceiver(ItineraryEmptyRootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION".equals(action)) {
			BitFlags status = PollingService.parseChangesIntent(intent);
			if (activity.emptyType == 0 && status != null && (status.isFlag1Set() || status.isFlag7Set())) {
				activity.openItineraryIfUpcomingTrips();
			}
		} else if ("com.welderel.current_app.pastTrips.SYNC_COMPLETE".equals(action) && activity.emptyType == 1) {
			activity.openItineraryIfPastTrips();
		}
	}
}
