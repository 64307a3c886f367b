/*
 * On a refresh tap, logs a ButtonRefresh screen event through the delegate and then updates the
 * refresh button.
 */
package com.welderel;

import android.view.View;

class FlightViewRefreshClickListener implements View.OnClickListener {
	
	final FlightViewActivity activity;
	
	FlightViewRefreshClickListener(FlightViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.getDelegate().trackScreen(activity.getLocalApp(), "ButtonRefresh");
		activity.updateRefreshButton();
	}

}
