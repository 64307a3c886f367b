package com.welderel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galletix.utils.PermissionChecker;
import com.welderel.PollingService;
import com.welderel.BitFlags;

final class CalendarSyncReceiver extends BroadcastReceiver {
	final CalendarSyncManager manager;

	CalendarSyncReceiver(CalendarSyncManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// parse the raw status of the poll service out of the intent that was just broadcast
		BitFlags status = PollingService.parseChangesIntent(intent);

		// the status can be null
		if (status != null) {
			// Flag 4 only refreshes the range. A sync needs flags 1 and 7 together.
			if (status.isFlag4Set()) {
				manager.refreshRange();
			} else if (status.isFlag1Set() && status.isFlag7Set()) {
				// Without WRITE_CALENDAR granted, no sync is attempted.
				if (PermissionChecker.hasPermission(manager.context, android.Manifest.permission.WRITE_CALENDAR)) {
					// run the calendar sync if it is enabled
					manager.startSyncIfEnabled();
				}
			} // end if
		} // end if
	} // end onReceive
}
