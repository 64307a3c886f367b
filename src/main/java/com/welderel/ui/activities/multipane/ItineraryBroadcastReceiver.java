package com.welderel.ui.activities.multipane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.BitFlags;
import com.welderel.PollingService;

/**
 * Refreshes the visible trip panes when a sync changed the trips or the past trips were loaded.
 */
class ItineraryBroadcastReceiver extends BroadcastReceiver {
	final ItineraryRootActivity activity;

	ItineraryBroadcastReceiver(ItineraryRootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.getMultiState() == null) {
			// single pane: the trip fragment keeps itself up to date
			return;
		}
		String action = intent.getAction();
		if ("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION".equals(action)) {
			BitFlags status = PollingService.parseChangesIntent(intent);
			if (status != null && (status.isFlag1Set() || status.isFlag7Set())) {
				activity.updateVisiblePane();
			}
		} else if ("com.welderel.current_app.pastTrips.SYNC_COMPLETE".equals(action)) {
			activity.updateVisiblePane();
		}
	}
}
