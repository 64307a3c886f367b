/*
 * Closes the morning assistant activity with a plain finish on click, with no state or keyguard
 * changes first.
 */
package com.welderel;

import android.view.View;

class MorningDismissClickListener implements View.OnClickListener {
	MorningDismissClickListener(MorningAssistantActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}

	final MorningAssistantActivity activity;
}
