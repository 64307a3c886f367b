/*
 * Reacts to the calendar-sync checkbox of a CalendarSyncSettingsActivity. Checking it shows the
 * sync warning and reveals the container view, and unchecking it hides the container. Both
 * branches track a screen event, then save the selection through the activity.
 */
package com.welderel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class CalendarSyncCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final CalendarSyncSettingsActivity activity;
    final CheckBox checkBox;
    final View checkBoxContainer;
    
    CalendarSyncCheckedListener(CalendarSyncSettingsActivity activity, CheckBox checkBox, View checkBoxContainer) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.checkBoxContainer = checkBoxContainer;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkBox.isChecked()) {
            activity.showSyncWarning();
            checkBoxContainer.setVisibility(View.VISIBLE);
            activity.getDelegate().trackScreen(activity.getLocalApp(), "Calendar Sync Settings On");
        } else {
            // GONE rather than INVISIBLE, so the hidden container takes no layout space.
            checkBoxContainer.setVisibility(View.GONE);
            activity.getDelegate().trackScreen(activity.getLocalApp(), "Calendar Sync Settings Off");
        }
        activity.saveCalendarSelection();        
    }
}
