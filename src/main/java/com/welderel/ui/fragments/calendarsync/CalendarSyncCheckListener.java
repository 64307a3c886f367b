/*
 * Reacts to the sync checkbox. Ticking it reports a show event, asks for calendar write permission
 * with the fragment as the listener, and records an analytics entry. Unticking hides the calendar
 * list and records the off entry. Both paths end by saving the choice.
 */
package com.welderel.ui.fragments.calendarsync;

import android.Manifest;
import android.view.View;
import android.widget.CompoundButton;

import com.galletix.reporting.ReportingConstants.events;
import com.galletix.reporting.ReportingConstants.modules;
import com.galletix.reporting.ReportingConstants.views;

class CalendarSyncCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CalendarSyncFragment calendarFragment;

	CalendarSyncCheckListener(CalendarSyncFragment calendarFragment) {
		this.calendarFragment = calendarFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if( isChecked ) {
			calendarFragment.getRootActivity().reportEvent(events.show.toString(), modules.settings.toString(), views.calendarSync.toString(), null, "calendar");
			// The list is not shown here. It appears from the fragment's onPermissionGranted once the request
			// for WRITE_CALENDAR (code 12321) reports back.
			calendarFragment.getRootActivity().requestPermission(Manifest.permission.WRITE_CALENDAR, 12321, calendarFragment);
			calendarFragment.doAnalyticRecordWithDescription("Calendar Sync Settings On");
		} else {
			// calendarSelectionView is package-visible on the fragment so this listener can hide
			// it directly.
			calendarFragment.calendarSelectionView.setVisibility(View.GONE);
			calendarFragment.doAnalyticRecordWithDescription("Calendar Sync Settings Off");
		}
		calendarFragment.saveCalendarChoice();
	}
}
