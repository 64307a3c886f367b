/*
 * Click handler that asks the activity to create its refresh animator; the clicked view is
 * ignored.
 */
package com.welderel;

import android.view.View;

class LinkedInButtonClickListener implements View.OnClickListener {
	LinkedInButtonClickListener(final LinkedInActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.createRefreshAnimator();
	}

	final LinkedInActivity activity;
}
