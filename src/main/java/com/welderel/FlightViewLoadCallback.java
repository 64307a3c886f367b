/*
 * Reacts to polling service status changes for the flight view. A set flag 7 schedules a refresh,
 * and the refresh menu item animates while any status flag is set. Connect and disconnect events
 * are ignored.
 */
package com.welderel;

class FlightViewLoadCallback implements PollingServiceListener {

	final FlightViewActivity activity;

	FlightViewLoadCallback(FlightViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected(PollingServiceConnector connector) {
	}

	@Override
	public void onStatusChanged(PollingServiceConnector connector, BitFlags flags) {
		// With null flags, neither the refresh nor the animation changes.
		if (flags != null) {
			if (flags.isFlag7Set()) {
				activity.scheduleRefresh();
			}
			if (flags.hasAnyStatusFlag()) {
				activity.getBaseActivity().startRefreshAnimation(activity.refreshMenuItem);
			} else {
				activity.getBaseActivity().stopRefreshAnimation(activity.refreshMenuItem);
			}
		}
	}

	@Override
	public void onDisconnected(PollingServiceConnector connector) {
	}

}
