/*
 * Handles a click by launching SampleTripRootActivity. The intent is built from the fragment's
 * activity and started through the fragment's own startActivity.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.SampleTripRootActivity;

class OpenSampleTripListener implements View.OnClickListener {

	final TripRootFragment fragment;

	OpenSampleTripListener(TripRootFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.fragment.getActivity(), SampleTripRootActivity.class);
		this.fragment.startActivity(intent);
	}
}
