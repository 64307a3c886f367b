/*
 * Click handler that forwards any click on its view to the old start activity's
 * handleUserInteractionClick.
 */
package com.welderel;

import android.view.View;

class StartActivityOldInteractionListener implements View.OnClickListener {

	final StartActivityOld activity;
	
	StartActivityOldInteractionListener(StartActivityOld activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.handleUserInteractionClick();
	}

}
