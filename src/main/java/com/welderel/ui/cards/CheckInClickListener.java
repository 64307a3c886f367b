/*
 * Reports a "checkin-card" tap through the owning pager adapter, then moves that adapter's pager
 * to page 1, the calendar-sync image.
 */
package com.welderel.ui.cards;

import android.view.View;

class CheckInClickListener implements View.OnClickListener {
    final CheckInCardPagerAdapter owner;

    CheckInClickListener(CheckInCardPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.doReport("checkin-card");
        owner.pager.setCurrentItem(1);
    }
}
