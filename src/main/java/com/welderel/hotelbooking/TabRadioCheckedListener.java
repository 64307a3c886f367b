/*
 * Maps the radio buttons first to fourth onto tabs 0 to 3 of the activity's tab host, then
 * refreshes the tab backgrounds.
 */
package com.welderel.hotelbooking;

import android.widget.RadioGroup;

import com.welderel.R;

class TabRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final FiltersActivity activity;

    TabRadioCheckedListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.first){
            activity.tabHost.setCurrentTab(0);
        } else if (checkedId == R.id.second){
            activity.tabHost.setCurrentTab(1);
        } else if (checkedId == R.id.third) {
            activity.tabHost.setCurrentTab(2);
        } else if (checkedId == R.id.fourth){
            activity.tabHost.setCurrentTab(3);
        }
        // Any other id leaves the current tab as it is, but the backgrounds are still refreshed.
        activity.updateTabBackgrounds();
    }
}
