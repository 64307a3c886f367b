/*
 * Item-click handler for a CalendarSyncSettingsActivity list: every tap saves the calendar
 * selection through the activity, whatever position or row was tapped.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {

    final CalendarSyncSettingsActivity activity;
    
    CalendarItemClickListener(CalendarSyncSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
        activity.saveCalendarSelection();
    }
}
