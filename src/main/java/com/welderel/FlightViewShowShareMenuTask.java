/*
 * Runnable that shows the change notification anchored at the share trip menu action, looking that
 * view up only when it runs.
 */
package com.welderel;

class FlightViewShowShareMenuTask implements Runnable {
	
	final FlightViewActivity activity;
	
	FlightViewShowShareMenuTask(FlightViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showChangeNotification(activity.getActivity().findViewById(R.id.flight_view_menu_action_share_trip));
	}

}
