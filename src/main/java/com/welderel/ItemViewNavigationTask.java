/*
 * Runnable that dismisses the hosting activity's progress indicator.
 */
package com.welderel;

class ItemViewNavigationTask implements Runnable {

	final ItemViewNavigationActivity activity;

	ItemViewNavigationTask(ItemViewNavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getBaseActivity().dismissProgress();
	}

}
