/*
 * Click handler that forwards any tap on its view to the trip screen's addContact, whichever view
 * was tapped.
 */
package com.welderel;

import android.view.View;

class AddContactClickListener implements View.OnClickListener {
    final TripActivity activity;
    AddContactClickListener(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.addContact();
    }
}
