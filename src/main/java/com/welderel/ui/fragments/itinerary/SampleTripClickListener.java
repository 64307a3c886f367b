/*
 * On click, opens the sample trip screen from the empty itinerary fragment. The fragment must be
 * attached, since its activity is the intent's context.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.SampleTripRootActivity;

class SampleTripClickListener implements View.OnClickListener {

    final ItineraryEmptyFragment fragment;

    SampleTripClickListener(ItineraryEmptyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent sampleTripIntent = new Intent(fragment.getActivity(),
                SampleTripRootActivity.class);
        fragment.startActivity(sampleTripIntent);
    }
}
