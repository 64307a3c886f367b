/*
 * Click handler that reports the click, then starts WeatherForecastRootActivity from the base
 * activity.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;

class StartActivityOldWMWeatherListener implements View.OnClickListener {

	final StartActivityOldWM activity;
	
	StartActivityOldWMWeatherListener(StartActivityOldWM activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The report key is "Button" followed by the simple class name, giving
		// ButtonWeatherForecastRootActivity.
		activity.callReport("Button" + WeatherForecastRootActivity.class.getSimpleName());
		Intent intent = new Intent(activity.getBaseActivity(), WeatherForecastRootActivity.class);
		activity.getBaseActivity().startActivity(intent);
	}
}
