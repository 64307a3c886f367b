package com.welderel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.PollingService;
import com.welderel.BitFlags;

/**
 * Refreshes the parent's prompt flags only when the parsed status has both flag 1 and flag 7 set;
 * a null status is ignored.
 */
public class MiscNotificationsManager$PollingServiceSyncChangesdBroadcastReceiver extends BroadcastReceiver {
    final MiscNotificationsManager parent;

    /**
     * Instantiates a new polling service sync changesd broadcast receiver.
     *
     * @param parent the parent
     */
    protected MiscNotificationsManager$PollingServiceSyncChangesdBroadcastReceiver(MiscNotificationsManager parent) {
        this.parent = parent;
    }

    /**
     * Registered with a null handler, so this runs, and the flag refresh with it, on the main
     * thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        BitFlags status = PollingService.parseChangesIntent(intent);
        
        if (status != null && status.isFlag1Set() && status.isFlag7Set()) {
            parent.refreshPromptFlags();
        }
    }
}
