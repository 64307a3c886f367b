/*
 * Shared click handler that routes any service button click to onServiceClick, identified only by
 * the clicked view's id.
 */
package com.welderel;

import android.view.View;

public class StartActivityServiceClickListener implements View.OnClickListener {

	final StartActivityBase activity;
	
	protected StartActivityServiceClickListener(StartActivityBase activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(android.view.View v) {
		activity.onServiceClick(v.getId());
	}

}
