/*
 * Listens for the sync status broadcast. When the parsed flags have flag 7 set, it empties the
 * list's rows and search results and posts a full reload to the fragment's handler. Broadcasts
 * that parse to null, or that lack that flag, are ignored.
 */
package com.welderel.ui.fragments.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.PollingService;
import com.welderel.BitFlags;

class SyncStatusReceiver extends BroadcastReceiver {
    final WeatherForecastSelectionListFragment fragment;

    SyncStatusReceiver(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent changesIntent) {
        BitFlags status = PollingService.parseChangesIntent(changesIntent);
        if (status != null && status.isFlag7Set()) {
            fragment.items.clear();
            fragment.searchResults.clear();
            fragment.getHandler().post(new RefreshReceiverRunnable(this));
        }
    }
}
