/*
 * Stores the selected city, possibly null, as the city manager's last city. Only a city with a
 * non-empty weather station starts a request. Its city id goes to the weather loader as a
 * one-element array, and results reach the fragment through a WeakWeatherResultListener.
 */
package com.welderel.ui.fragments.weather;

import com.galletix.weather.WeakWeatherResultListener;

class SearchWeatherRunnable
 implements Runnable
{
	SearchWeatherRunnable(WeatherForecastSearchChildFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.cityManager.setLastCity(fragment.selectedCity);
		if(fragment.selectedCity != null && fragment.selectedCity.m_aStringWeatherStation.length() != 0)
        {
            String cityCode = fragment.selectedCity.m_aStringCityId;
            String cityCodes[] = new String[1];
            cityCodes[0] = cityCode;
            WeakWeatherResultListener resultListener = new WeakWeatherResultListener(fragment);
            fragment.getWeatherLoader().requestWeather(cityCodes, 10, resultListener, false);
        }
	}

	final WeatherForecastSearchChildFragment fragment;
}
