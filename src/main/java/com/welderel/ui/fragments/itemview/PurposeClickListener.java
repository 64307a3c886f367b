/*
 * Opens a single-choice dialog that offers two purpose labels for an item. The listener's fields
 * are its shared state: PurposeSelectListener writes selectedIndex on each tap, and
 * PurposeApplyListener reads it together with fragment, item and pathSuffix to send the update.
 */
package com.welderel.ui.fragments.itemview;

import android.app.AlertDialog;
import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.R;

class PurposeClickListener implements View.OnClickListener {

    final ItemViewBaseFragment fragment;
    final ItineraryItem2 item;
    /**
     * Written by onClick and PurposeSelectListener; PurposeApplyListener reads it as 0 for the
     * first option and anything else for the second.
     */
    int selectedIndex;
    final String option1;
    final String option2;
    final String pathSuffix;


    PurposeClickListener(ItemViewBaseFragment fragment,
                         ItineraryItem2 item,
                         String option1,
                         String option2,
                         String pathSuffix) {
        this.fragment = fragment;
        this.item = item;
        this.option1 = option1;
        this.option2 = option2;
        this.pathSuffix = pathSuffix;
    }

    @Override
    public void onClick(View v) {
        // Reset on every click from the item's position, with 0 selecting the first option and any
        // other value the second, so an earlier abandoned choice does not carry over.
        if (item.getPosition() == 0) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                fragment.getActivity());

        CharSequence[] travelPurposes = new CharSequence[]{
                option1, option2};

        // selectedIndex also sets which row starts checked.
        alertDialog.setSingleChoiceItems(travelPurposes, selectedIndex, new PurposeSelectListener(this));

        alertDialog.setTitle(fragment.getResources().getString(
                R.string.off_channel_item_title));


        alertDialog.setPositiveButton(
                fragment.getResources().getString(R.string.apply), new PurposeApplyListener(this));

        alertDialog.setNegativeButton(
                fragment.getResources().getString(R.string.dialog_button_cancel), new PurposeCancelListener(this));
        AlertDialog alert = alertDialog.create();

        alert.show();
    }
}
