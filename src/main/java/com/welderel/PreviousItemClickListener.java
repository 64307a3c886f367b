/*
 * Moves the plan manager to the previous item, rebinds the navigation buttons in the view stored
 * at construction, and tracks a "PrevItem" screen.
 */
package com.welderel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click listener for the Previous button
 */
class PreviousItemClickListener implements View.OnClickListener {
	PreviousItemClickListener(final ItemViewNavigationActivity activity, final DailyPlanManager manager, final View view) {
		this.activity = activity;
		this.manager = manager;
		this.view = view;
	}

	@Override
	public void onClick(View view) {
		// show the prev item
		manager.showPreviousItem();
		// The stored view, not the clicked one, is rebound, and it must be a ViewGroup because of
		// the cast.
		activity.bindNavigationButtons((ViewGroup) this.view);
		activity.getDelegate().trackScreen(activity.getLocalApp(), "PrevItem");
	}

	final ItemViewNavigationActivity activity;
	final DailyPlanManager manager;
	final View view;
}
