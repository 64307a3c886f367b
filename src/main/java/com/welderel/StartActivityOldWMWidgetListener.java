/*
 * Click handler that reports the click, then starts WidgetScreenRootActivity from the base
 * activity.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;

class StartActivityOldWMWidgetListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMWidgetListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	// The report key is "Button" followed by the simple class name, giving
    	// ButtonWidgetScreenRootActivity.
    	activity.callReport("Button" + WidgetScreenRootActivity.class.getSimpleName());
    	Intent intent = new Intent(activity.getBaseActivity(), WidgetScreenRootActivity.class);
		activity.getBaseActivity().startActivity(intent);

	}
}
