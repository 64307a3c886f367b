package com.welderel;

class StartActivitySyncListener implements FlightReminderSource {

	final StartActivityBase activity;
	
	StartActivitySyncListener(StartActivityBase activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestStarted(Request2 request) {		
	}

	@Override
	public void onStatusChanged(Request2 request, PollingStatus status) {
		// A null status is ignored. Data-updated takes precedence over sync-started when both are
		// true.
		if (status != null) {
			if (status.isDataUpdated()) {
				activity.updateUiOnSyncDataUpdated();
			} else if (status.isSyncStarted()) {
				activity.updateUiOnSyncStarted();
			}
		}
	}

	@Override
	public void onRequestFinished(Request2 request) {		
	}

}
