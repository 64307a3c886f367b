/*
 * Action-button handler for the upgrade dialog: it opens the home screen and finishes the host
 * activity through openHome, then starts the calendar sync screen from the same dialog's activity.
 */
package com.welderel.ui.fragments.calendarsync;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.CalendarSyncRootActivity;

class UpgradeOpenSyncClickListener implements View.OnClickListener {
	final UpgradeCalendarDialog upgradeDialog;
	UpgradeOpenSyncClickListener(UpgradeCalendarDialog upgradeDialog){
		this.upgradeDialog = upgradeDialog;
	}

	@Override
	public void onClick(View v) {
		upgradeDialog.openHome();
		final Intent intent = new Intent(upgradeDialog.getActivity(), CalendarSyncRootActivity.class);
		upgradeDialog.startActivity(intent);
	}
}
