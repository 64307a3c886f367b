/*
 * Runnable that restyles the host's support action bar: a transparent background, no icon, no up
 * arrow, no logo and an empty title.
 */
package com.welderel;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

import com.welderel.base.MainActivity;

class ActionBarStyleRunnable implements Runnable {
    final WellcomeScreenActivity activity;

    ActionBarStyleRunnable(WellcomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipping when the fragment is not added avoids calling getActivity and getResources
        // while it is detached.
        if (activity.isAdded()) {
            ActionBar actionBar = ((MainActivity) activity.getActivity()).getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
            actionBar.setIcon(null);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle("");
        }
    }
}
