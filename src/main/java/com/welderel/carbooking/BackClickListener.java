/*
 * Routes a click on a back control to the results activity's onBackPressed, so it gets the same
 * handling as the back key.
 */
package com.welderel.carbooking;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CarResultsActivity activity;

    BackClickListener(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
