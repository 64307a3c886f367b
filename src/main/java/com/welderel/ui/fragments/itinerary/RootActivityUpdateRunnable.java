/*
 * When run, calls refreshRootActivity on the fragment's root activity. It holds no state beyond
 * the fragment.
 */
package com.welderel.ui.fragments.itinerary;

class RootActivityUpdateRunnable implements Runnable {

    final DailyPlanRootFragment fragment;

    RootActivityUpdateRunnable(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getRootActivity().refreshRootActivity();
    }
}
