package com.welderel;

class StartActivitySyncListener implements PollingServiceListener {

	final StartActivity activity;
	
	StartActivitySyncListener(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnected(PollingServiceConnector connector) {		
	}

	@Override
	public void onStatusChanged(PollingServiceConnector connector, BitFlags status) {
		// A null status is ignored. Changed data refreshes the upcoming trips status.
		if (status != null && status.isFlag7Set()) {
			activity.updateTripStatus();
		}
	}

	@Override
	public void onDisconnected(PollingServiceConnector connector) {		
	}

}
