/*
 * Click handler that forwards a click to another view. It asks the activity for the item at its
 * stored index within the stored container and calls performClick on that item.
 */
package com.welderel;

import android.view.View;

class StartActivityOldWMItemClickListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	final int index;
	final View containerView;
	
	StartActivityOldWMItemClickListener(StartActivityOldWM activity, int i, View view) {
		this.activity = activity;
		index = i;
		containerView = view;
	}
	
	@Override
	public void onClick(View v) {
		View itemView = activity.getItemsContainerView(index, containerView);
		itemView.performClick();
	}
	
}
