/*
 * Runnable that refreshes the flight data shown in the fragment's current view.
 */
package com.welderel;

class FlightViewShowTask implements Runnable {
	
	final FlightViewActivity activity;
	
	FlightViewShowTask(FlightViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshFlightData(activity.getView());
	}

}
