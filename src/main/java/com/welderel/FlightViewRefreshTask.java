/*
 * Runnable that redraws the countdown on the fragment's view, doing nothing when no view exists.
 */
package com.welderel;

class FlightViewRefreshTask implements Runnable {
	
	final FlightViewActivity activity;
	
	FlightViewRefreshTask(FlightViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.getView() != null) {
			activity.updateCountdown(activity.getView());
		}
	}

}
