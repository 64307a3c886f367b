/*
 * Closes the morning assistant activity with a plain finish on click, the same as the dismiss
 * handler does.
 */
package com.welderel;

import android.view.View;

class MorningFinishClickListener implements View.OnClickListener {
	MorningFinishClickListener(final MorningAssistantActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}

	final MorningAssistantActivity activity;
}
