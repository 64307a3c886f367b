/*
 * Hides the soft keyboard for the view's window on every focus change, whether focus is gained or
 * lost, through the input method service of the application context.
 */
package com.welderel.ui.fragments.weather;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welderel.AppContext;

class FocusHideKeyboardListener
 implements android.view.View.OnFocusChangeListener
{
	FocusHideKeyboardListener(WeatherForecastSearchChildFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		((InputMethodManager)AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	final WeatherForecastSearchChildFragment fragment;
}
