/*
 * Dialog button handler that closes the dialog on any button. The button index it receives is
 * ignored.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DailyPlanRootFragment fragment;

    DismissDialogListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
