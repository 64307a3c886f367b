/*
 * Bottom-text handler for the upgrade dialog: switches calendar sync off in the settings, then
 * sends the user to the home screen.
 */
package com.welderel.ui.fragments.calendarsync;

import android.view.View;

/* package */ class UpgradeDismissClickListener implements View.OnClickListener {
	final UpgradeCalendarDialog upgradeDialog;
	UpgradeDismissClickListener(UpgradeCalendarDialog upgradeDialog){
		this.upgradeDialog = upgradeDialog;
	}

	@Override
	public void onClick(View v) {
		upgradeDialog.settings.setCalendarSyncState(false);
		upgradeDialog.openHome();
	}
}
