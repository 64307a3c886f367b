/*
 * Runnable that refreshes the item details on the fragment's view, skipping the refresh when the
 * fragment is not added.
 */
package com.welderel;

class ItemViewRefreshTask implements Runnable {

	final ItemViewNavigationActivity activity;

	ItemViewRefreshTask(ItemViewNavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isAdded()) {
			activity.updateDetails(activity.getView());
		}
	}

}
