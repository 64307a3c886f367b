/*
 * Runnable that updates the fragment's countdown, doing nothing while the fragment has no view.
 */
package com.welderel.ui.fragments.flight;

class FlightViewRefreshViewRunnable implements Runnable {
	final FlightViewFragment fragment;

	FlightViewRefreshViewRunnable(final FlightViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getView() != null) {
			fragment.updateCountdown(fragment.getView());
		}
	}
}
