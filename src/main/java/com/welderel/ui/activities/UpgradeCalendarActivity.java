/*
 * Passes the intent extras to the dialog as its arguments and shows it through the fragment
 * manager as a dialog fragment, not inside R.id.content_frame.
 */
package com.welderel.ui.activities;

import com.welderel.ui.activities.singlepane.SinglePaneActivity;
import com.welderel.ui.fragments.calendarsync.UpgradeCalendarDialog;

/**
 * Shows the calendar-upgrade prompt (UpgradeCalendarDialog) over an empty screen.
 */
public class UpgradeCalendarActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		UpgradeCalendarDialog dialog = new UpgradeCalendarDialog();
		dialog.setArguments(getIntent().getExtras());
		dialog.show(getSupportFragmentManager(), dialog.getFragmentTag());
	}
}
