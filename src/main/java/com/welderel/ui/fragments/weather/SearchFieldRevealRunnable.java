/*
 * Posted after a city is chosen. It shows the search fragment's loader view and lets the city
 * input take focus on touch again.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

class SearchFieldRevealRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		callback.fragment.loaderView.setVisibility(View.VISIBLE);
		callback.fragment.cityInput.setFocusableInTouchMode(true);
	}

	final CitySearchListener callback;

	SearchFieldRevealRunnable(CitySearchListener callback)
	{
		this.callback = callback;
	}
}
