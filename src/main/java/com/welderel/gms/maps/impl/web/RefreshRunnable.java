/*
 * Task posted by scheduleRefresh. It clears the scheduled flag before refreshing, so a change made
 * during the refresh can post it again.
 */
package com.welderel.gms.maps.impl.web;

final class RefreshRunnable implements Runnable {

	final SupportWebMapFragment fragment;

	RefreshRunnable(SupportWebMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.state.setScheduled(false);
		fragment.refreshMap(false);
	}
}
