/*
 * Stores the tapped choice index in the fragment, where PurposeConfirmListener reads it when the
 * dialog is accepted.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.DialogInterface;

class PurposeSelectListener implements DialogInterface.OnClickListener {

    final DailyPlanRootFragment fragment;

    PurposeSelectListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.tripTypeIndex = i;
    }

}
