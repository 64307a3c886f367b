package com.welderel;

class StartActivitySyncListener implements PollingServiceListener {

	final StartActivityBase activity;
	
	StartActivitySyncListener(StartActivityBase activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnected(PollingServiceConnector connector) {		
	}

	@Override
	public void onStatusChanged(PollingServiceConnector connector, BitFlags status) {
		// A null status is ignored. Data-updated takes precedence over sync-started when both are
		// true.
		if (status != null) {
			if (status.isFlag7Set()) {
				activity.updateUiOnSyncDataUpdated();
			} else if (status.isFlag4Set()) {
				activity.updateUiOnSyncStarted();
			}
		}
	}

	@Override
	public void onDisconnected(PollingServiceConnector connector) {		
	}

}
