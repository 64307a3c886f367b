package com.welderel.ui.fragments.weather;

/**
 * Makes the city field focusable again once a search's result has been handled.
 */
class CityInputFocusableRunnable
 implements Runnable
{
	CityInputFocusableRunnable(WeatherForecastSearchChildFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.cityInput.setFocusable(true);
	}

	final WeatherForecastSearchChildFragment fragment;
}
