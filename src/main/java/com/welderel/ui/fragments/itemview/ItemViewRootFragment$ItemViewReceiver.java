package com.welderel.ui.fragments.itemview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.BitFlags;
import com.welderel.PollingService;
import com.welderel.TripRepository;
import com.welderel.utils.DebugLog;

/**
 * Receives the sync-status broadcast registered in registerSyncReceiver. It holds the fragment and
 * is registered only between onStart and onStop.
 */
public class ItemViewRootFragment$ItemViewReceiver extends BroadcastReceiver {

    final ItemViewRootFragment fragment;

    protected ItemViewRootFragment$ItemViewReceiver(
            ItemViewRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only when flag1 is set and flag4 is clear. The spinner stops even if the trip is
        // gone, but the pager reloads only while the trip still exists.
        if (intent != null) {
            BitFlags flags = PollingService.parseChangesIntent(intent);
            if (flags != null && !flags.isFlag4Set() &&
                    flags.isFlag1Set()) {
                fragment.swipeRefreshHelper.stopRefresh();
                Itinerary itinerary = TripRepository.findTrip(fragment.getItemViewActivity().getTripId());
                if (itinerary != null) {
                    fragment.reloadPager();
                    DebugLog.logDebug(fragment.getLogTag(), "Update item views in pager");
                }
            }
        }
    }

}
