/*
 * Broadcast receiver that reacts only to the sync-current-status action. It parses the intent into
 * bit flags and, when flag 7 is set, asks the reminder fragment to schedule a refresh of the view
 * it holds at that moment. A null intent, a null or different action, or an intent that parses to
 * null is ignored.
 */
package com.welderel.ui.fragments.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.BitFlags;
import com.welderel.PollingService;
import com.welderel.utils.DebugLog;

class FlightReminderSyncReceiver extends BroadcastReceiver {
    final FlightReminderFragment fragment;

    FlightReminderSyncReceiver(FlightReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals(
                "app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION")) {
            DebugLog.logDebug(this.fragment.getLogTag(), "MyTripsBroadcast received - sync current status");
            BitFlags syncState = PollingService.parseChangesIntent(intent);
            // No parsed flags means there is nothing to check, so the broadcast is dropped.
            if (syncState == null) {
                return;
            }
            if (syncState.isFlag7Set()) {
                this.fragment.scheduleRefresh(this.fragment.getView());
            }
        }
    }
}
