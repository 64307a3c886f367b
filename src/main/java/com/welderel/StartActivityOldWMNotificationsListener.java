/*
 * Click handler that opens NotificationsSettingsWrapperActivity from the old start screen, using
 * static_anim as both the enter and exit transition.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

class StartActivityOldWMNotificationsListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMNotificationsListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent settingsWrapperActivity = new Intent(activity.getActivity(), NotificationsSettingsWrapperActivity.class);

		activity.startActivity(settingsWrapperActivity);
		// Called right after startActivity, so the override applies to that launch.
		activity.getBaseActivity().overridePendingTransition(R.anim.static_anim, R.anim.static_anim);
	}
	
}
