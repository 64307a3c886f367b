/*
 * Reports a "calendar-sync-card" tap through the owning pager adapter, then moves that adapter's
 * pager back to page 0, the check-in image.
 */
package com.welderel.ui.cards;

import android.view.View;

class CalendarSyncClickListener implements View.OnClickListener {
    final CheckInCardPagerAdapter owner;

    CalendarSyncClickListener(CheckInCardPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.doReport("calendar-sync-card");
        owner.pager.setCurrentItem(0);
    }
}
