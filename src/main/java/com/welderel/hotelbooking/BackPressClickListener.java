/*
 * Click handler that passes every click on its view to the held FiltersActivity's back-press
 * handling.
 */
package com.welderel.hotelbooking;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

    final FiltersActivity activity;

    BackPressClickListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
