/*
 * Tapping any calendar row in the single-choice list saves the choice through the fragment, which
 * reads the newly checked position itself.
 */
package com.welderel.ui.fragments.calendarsync;

import android.view.View;
import android.widget.AdapterView;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
	final CalendarSyncFragment calendarFragment;

	CalendarItemClickListener(CalendarSyncFragment calendarFragment) {
		this.calendarFragment = calendarFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		calendarFragment.saveCalendarChoice();
	}
}
