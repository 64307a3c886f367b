/*
 * Past-trip version of the item detail screen. A refresh request asks PastTripsManager to sync the
 * current tripId. The receiver from createPollingReceiver listens for the filter's SYNC_COMPLETE
 * action and redraws the details when that sync is for this trip.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;

public class PastItemViewNavigationActivity extends ItemViewNavigationActivity {

    private void requestSync(View view) {
        // When offline, the animation is stopped and no sync is requested; when online with a null
        // tripId, nothing happens at all.
        if (!com.welderel.utils.NetworkUtils.isNetworkConnected(com.welderel.AppContext.getContext())) {
            stopRefreshAnimation();
        } else if (tripId != null) {
            startRefreshAnimation();
            PastTripsManager.getInstance(AppContext.getContext()).requestSync(tripId);
        }
    }

    @Override
    protected void handleRefreshRequest(View view) {
        requestSync(view);
    }

    @Override
    protected void openWebView(String url, String title) {
        WebviewRootActivity.startWebviewWithTripId(getActivity(), url, tripId, title, 0, true);
    }

    @Override
    protected BroadcastReceiver createPollingReceiver() {
        return new PastTripsSyncBroadcastReceiver();
    }

    @Override
    protected IntentFilter createSyncIntentFilter() {
        return new IntentFilter("com.welderel.current_app.pastTrips.SYNC_COMPLETE");
    }

    protected class PastTripsSyncBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context i_Context, Intent i_Intent) {

            // While the fragment or its container is hidden, the broadcast is ignored entirely:
            // syncActive keeps its value and no update is made.
            if (isVisible() && isContainerVisible()) {
                DebugLog.logDebug(logTag, "polling past - I`m visible - thus me do udpate!");
                syncActive = false;
                stopRefreshAnimation();
                String recievedAction = i_Intent == null ? null : i_Intent.getAction();
                if ("com.welderel.current_app.pastTrips.SYNC_COMPLETE".equals(recievedAction)) {
                    String sync_pastTrip_id = IntentUtils.getStringExtra(i_Intent, "pastTrips.id");
                    // Only a completed sync for the trip shown here triggers a redraw, and only
                    // while a view exists to update.
                    if (tripId != null && tripId.equals(sync_pastTrip_id) && getView() != null) {
                        updateDetails(getView());
                    }
                }
            }

        }
    }
}
