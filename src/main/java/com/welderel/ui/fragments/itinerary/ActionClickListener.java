/*
 * Calls the daily plan fragment's requestContactsPermission on every click of the view this
 * listener is attached to.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final DailyPlanRootFragment fragment;

    ActionClickListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestContactsPermission();
    }
}
