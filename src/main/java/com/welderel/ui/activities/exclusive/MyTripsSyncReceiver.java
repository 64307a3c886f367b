/*
 * Turns trip sync broadcasts into refresh calls on the owning HomeTabsRootActivity. It branches on
 * the intent action and, for current-status updates, on flags parsed by PollingService.
 */
package com.welderel.ui.activities.exclusive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.PollingService;
import com.welderel.BitFlags;
import com.welderel.utils.DebugLog;

class MyTripsSyncReceiver extends BroadcastReceiver {

	final HomeTabsRootActivity activity;

	MyTripsSyncReceiver(HomeTabsRootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();

		if (action.equals("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION")) {
			DebugLog.logDebug(activity.getActivityName(), "MyTripsBroadcast received - sync current status");
			BitFlags changes = PollingService.parseChangesIntent(intent);

			if (changes != null) {
				boolean rateData = changes.isFlag1Set();

				// Flag4 is checked first: when it is set, only a log line is written, even if
				// flag1 or flag7 is also set. A null flag set does nothing.
				if (changes.isFlag4Set()) {
					DebugLog.logDebug(activity.getActivityName(), "Start sync animation");
				} else if (rateData || changes.isFlag7Set()) {
					// onRefreshRequested runs only for flag1, while both flag1 and flag7 lead to
					// refreshAllFragments.
					if (rateData) {
						activity.onRefreshRequested();
					}
					DebugLog.logDebug(activity.getActivityName(), "stop sync animation");
					activity.refreshAllFragments();
				}
			}
		} else if (action.equals("com.welderel.current_app.pastTrips.SYNC_STARTED")) {
			DebugLog.logDebug(activity.getActivityName(), "Start sync animation");
		} else if (action.equals("com.welderel.current_app.pastTrips.SYNC_COMPLETE")) {
			activity.onRefreshRequested();
			DebugLog.logDebug(activity.getActivityName(), "MyTripsBroadcast received - sync past trips");
			String id = intent.getStringExtra("pastTrips.id");
			// onRefreshRequested has already run for every completion. Only an id of "-1" also
			// refreshes the trip fragment, and a missing id never does.
			if ("com.welderel.current_app.pastTrips.SYNC_COMPLETE".equals(action) && "-1".equals(id)) {
				DebugLog.logDebug(activity.getActivityName(), "stop sync animation");
				activity.refreshTripFragment();
			}
		}
	}
}
