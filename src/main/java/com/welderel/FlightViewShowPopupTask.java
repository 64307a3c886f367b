/*
 * Runnable that shows the fragment's popup window anchored at the view given at construction.
 * popupWindow must be set before this runs.
 */
package com.welderel;

import android.view.View;

class FlightViewShowPopupTask implements Runnable {
	
	final FlightViewActivity activity;
	final View view;
	
	FlightViewShowPopupTask(FlightViewActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void run() {
		activity.popupWindow.showAt(view);
	}

}
