/*
 * When run, shows the fragment's share popup anchored at the stored view. sharePopup must already
 * be set, because it is not checked here.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final DailyPlanRootFragment fragment;
    final View view;

    ShowViewRunnable(DailyPlanRootFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.sharePopup.showAt(view);
    }
}
