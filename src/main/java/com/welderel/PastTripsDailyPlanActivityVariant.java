/*
 * The footer hook for past trips hides the share button when the layout has one; hideFooterButtons
 * does nothing for past trips.
 */
package com.welderel;

import android.view.View;

public class PastTripsDailyPlanActivityVariant extends
		DailyPlanActivityVariant {

	@Override
	public void initFooterButtons(DailyPlanActivity activity, View view){
		View shareButton = view.findViewById(R.id.trips_button_header);
		if (shareButton != null) {
			shareButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void hideFooterButtons(DailyPlanActivity activity){
	}
}
