/*
 * Posted after a city is selected, so that the search field can take focus again when touched.
 */
package com.welderel;

class FocusableInTouchRunnable implements Runnable {
	final CitySelectionListener listener;

	FocusableInTouchRunnable(CitySelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.citySearchView.setFocusableInTouchMode(true);
	}
}
