/*
 * Runnable that shows the fragment's share popup at the view captured at construction; sharePopup
 * must be set before it runs.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

class FlightViewDelayedBindRunnable implements Runnable {
	final FlightViewFragment fragment;
	final View view;

	FlightViewDelayedBindRunnable(FlightViewFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void run() {
		fragment.sharePopup.showAt(view);
	}
}
