/*
 * Opens the notifications settings wrapper activity on click through an explicit intent with no
 * extras or flags; the assistant is not finished.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

class NotificationSettingsClickListener implements View.OnClickListener {
	NotificationSettingsClickListener(final MorningAssistantActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, NotificationsSettingsWrapperActivity.class);
		activity.startActivity(intent);
	}

	final MorningAssistantActivity activity;
}
