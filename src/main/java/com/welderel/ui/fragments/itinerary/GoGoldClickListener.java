/*
 * On click, logs a goGold_click page event under the fragment's tag, then opens the billing
 * screen. The fragment must be attached, since its activity supplies the context and the
 * application.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.Intent;
import android.view.View;

import com.welderel.LocalApplication;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.utils.PageTracker;

class GoGoldClickListener implements View.OnClickListener {

    final DailyPlanRootFragment fragment;

    GoGoldClickListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PageTracker.trackPage(fragment.getFragmentTag(), (LocalApplication) fragment.getActivity().getApplication(), "goGold_click");
        Intent billingIntent = new Intent(fragment.getActivity(), BillingRootActivity.class);
        fragment.startActivity(billingIntent);
        // Passing 0 for both resources turns off the transition animation, so the billing screen
        // appears at once.
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
