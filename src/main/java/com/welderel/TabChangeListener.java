/*
 * Reacts to a tab switch. It tracks the tab id and stores it as the current tab. It then restyles
 * each tab label, giving the selected tab TextAppearance_6 and all others TextAppearance_5, and
 * finally hands the tab id and the stored view to currentTabChanged.
 */
package com.welderel;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final TripActivity activity;
    final View view;
    TabChangeListener(TripActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTabChanged(String tabId) {
        this.activity.getDelegate().trackScreen(this.activity.getLocalApp(), tabId);

        // The tab id is stored before currentTabChanged runs, so that call already sees the new
        // tab as current.
        this.activity.mCurrentTabId = tabId;

        for (int i = 0; i < this.activity.mTabHost.getTabWidget().getChildCount(); ++i) {
            TextView tv = (TextView) this.activity.mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.myTripsTabsText);
            if (i == this.activity.mTabHost.getCurrentTab()) {
                tv.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_6);
            } else {
                tv.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_5);
            }
        }
        this.activity.currentTabChanged(tabId, this.view);
    }
}
