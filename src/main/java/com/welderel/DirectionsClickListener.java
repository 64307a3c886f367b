package com.welderel;

import android.view.View;

/**
 * Click listener for the Directions button
 */
class DirectionsClickListener implements View.OnClickListener {
	DirectionsClickListener(final ItemViewNavigationActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads activity.currentItem at click time, so directions follow whichever item is shown when
	 * tapped.
	 */
	@Override
	public void onClick(View view) {
		// show directions to the current item
		activity.getPlanManager().showDirections(activity.currentItem, activity.getBaseActivity());
		activity.getDelegate().trackScreen(activity.getLocalApp(), "GetDirections");
	}

	final ItemViewNavigationActivity activity;
}
