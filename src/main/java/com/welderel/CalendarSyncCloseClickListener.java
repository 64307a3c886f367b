/*
 * Dismisses the calendar-sync suggestion. It hides the footer, saves in the settings that the
 * suggestion is no longer to be shown, and tracks a close event under the trip screen's app.
 */
package com.welderel;

import android.view.View;

class CalendarSyncCloseClickListener implements View.OnClickListener {
    final TripActivity activity;
    final SettingsManager sync;
    CalendarSyncCloseClickListener(TripActivity activity, SettingsManager sync) {
        this.activity = activity;
        this.sync = sync;
    }

    @Override
    public void onClick(View v) {
        this.activity.mCalSyncFooter.setVisibility(View.GONE);

        this.sync.setShowCalendarSyncSuggestion(false);
        this.activity.getDelegate().trackScreen(this.activity.getLocalApp(), "Calendar sync suggestion close");
    }
}
