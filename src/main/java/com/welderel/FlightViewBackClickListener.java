/*
 * Click handler that passes a back button tap to the hosting activity's back handling.
 */
package com.welderel;

import android.view.View;

class FlightViewBackClickListener implements View.OnClickListener {
	
	final FlightViewActivity activity;
	
	FlightViewBackClickListener(FlightViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.getActivity().onBackPressed();
	}

}
