/*
 * Listens for polling broadcasts and, when the parsed change flags include flag 7, posts a list
 * reload, but only if the fragment is added, visible and has its list view.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PollingEventReceiver extends BroadcastReceiver {

    final WeatherListFragment fragment;

    PollingEventReceiver(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BitFlags pollingStatus = PollingService.parseChangesIntent(intent);

        // An intent that does not parse yields null and is ignored.
        if (pollingStatus != null) {
            if (pollingStatus.isFlag7Set()) {

                if (fragment.isAdded() && fragment.amIVisible()
                        && fragment.cityListView != null) {
                    fragment.handler.post(new ReloadListTask(this));
                }
            }
        }
    }
}
