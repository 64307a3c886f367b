/*
 * Click handler that reports the click, then starts CurrencyConverterRootActivity from the base
 * activity.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;

class StartActivityOldWMCurrencyListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMCurrencyListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	// The report key is "Button" plus the simple class name, giving
    	// ButtonCurrencyConverterRootActivity.
    	activity.callReport("Button" + CurrencyConverterRootActivity.class.getSimpleName());
    	Intent intent = new Intent(activity.getBaseActivity(), CurrencyConverterRootActivity.class);
		activity.getBaseActivity().startActivity(intent);
	}
	
}
