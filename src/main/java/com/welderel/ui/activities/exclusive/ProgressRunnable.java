/*
 * When run, shows or hides the activity's indeterminate progress indicator, using the visibility
 * chosen at construction.
 */
package com.welderel.ui.activities.exclusive;

class ProgressRunnable implements Runnable {

	final LocationSearchRootActivity activity;
	final boolean visible;

	ProgressRunnable(LocationSearchRootActivity activity, boolean showIt) {
		this.activity = activity;
		visible = showIt;
	}

	@Override
	public void run() {
		activity.setSupportProgressBarIndeterminateVisibility(visible);
	}
}
