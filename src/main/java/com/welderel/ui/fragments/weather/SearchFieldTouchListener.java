/*
 * On each touch of the city field, autocomplete is set to start after two characters. When the
 * hint is not empty, the text is cleared and the hint reset. Returning false lets normal touch
 * handling go on.
 */
package com.welderel.ui.fragments.weather;

import android.view.MotionEvent;
import android.view.View;

import com.welderel.R;
import com.welderel.ViewHelper;

class SearchFieldTouchListener
 implements android.view.View.OnTouchListener
{
	SearchFieldTouchListener(WeatherForecastSearchChildFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		fragment.cityInput.setThreshold(2);
		if(!fragment.cityInput.getHint().toString().equals(""))
		{
			fragment.cityInput.setText("");
			ViewHelper.setHintWithColor(fragment.cityInput, fragment.getString(R.string.select_city));
		}
		return false;
	}

	final WeatherForecastSearchChildFragment fragment;
}
