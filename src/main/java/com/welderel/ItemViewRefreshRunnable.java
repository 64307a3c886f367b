/*
 * Ends a refresh step: polling restarts only when refresh is true, and the base activity's
 * progress indicator is dismissed in both cases.
 */
package com.welderel;

class ItemViewRefreshRunnable implements Runnable {
	ItemViewRefreshRunnable(final ItemViewNavigationActivity activity, final boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		if (this.refresh) {
			activity.startPollingIfConnected();
		}
		activity.getBaseActivity().dismissProgress();
	}

	final ItemViewNavigationActivity activity;
	final boolean refresh;
}
