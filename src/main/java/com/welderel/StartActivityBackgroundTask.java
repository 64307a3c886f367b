/*
 * Runnable that starts a newly created globe animation on the activity's background view, skipping
 * the call when that view is null.
 */
package com.welderel;

class StartActivityBackgroundTask implements Runnable {

	final StartActivityBase activity;
	
	StartActivityBackgroundTask(StartActivityBase activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.mBgView != null) {
			activity.mBgView.startAnimation(activity.createBackgroundGlobeAnimation());
		}
	}

}
