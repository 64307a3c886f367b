/*
 * Relays polling service status changes to the home activity. A status with flag 4 set marks a
 * sync in progress. One with flag 1 set marks it done and hides the refresh indicator. Connect and
 * disconnect events are ignored.
 */
package com.welderel.ui.activities.exclusive;

import com.welderel.BitFlags;
import com.welderel.PollingServiceConnector;
import com.welderel.PollingServiceListener;
import com.welderel.utils.DebugLog;

class SyncStatusListener implements PollingServiceListener {
    final HomeRootActivity activity;

    SyncStatusListener(HomeRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(PollingServiceConnector connector, BitFlags statusFlags) {
        if (statusFlags != null) {
            // Flag 4 is checked first, so a status with both flags set counts only as started. A
            // null status, or one with neither flag, does nothing.
            if (statusFlags.isFlag4Set()) {
                DebugLog.logDebug(activity.getActivityName(), "sync active");
                activity.onSyncStarted();
            } else if (statusFlags.isFlag1Set()) {
                DebugLog.logDebug(activity.getActivityName(), "sync done");
                activity.onSyncCompleted();
                activity.hideRefreshIndicator();
            }
        }
    }

    @Override
    public void onDisconnected(PollingServiceConnector connector) {
    }

    @Override
    public void onConnected(PollingServiceConnector connector) {
    }
}
