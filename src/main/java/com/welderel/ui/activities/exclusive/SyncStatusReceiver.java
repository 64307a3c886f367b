package com.welderel.ui.activities.exclusive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.BitFlags;
import com.welderel.PollingService;

/**
 * Updates the upcoming-trips line of the tablet home when a sync has finished (flag 1) or the
 * trips changed (flag 7).
 */
class SyncStatusReceiver extends BroadcastReceiver {
    final HomeNavigationRootActivity activity;

    SyncStatusReceiver(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BitFlags status = PollingService.parseChangesIntent(intent);
        if (status != null && (status.isFlag1Set() || status.isFlag7Set())) {
            activity.setupToolbar();
        }
    }
}
