/*
 * Handles a city picked from the search suggestions. The input is locked, shows the city's name
 * and the record is stored. Then the search starts, and a runnable is posted that re-enables the
 * field. A null result does nothing.
 */
package com.welderel.ui.fragments.weather;

import com.galletix.weather.CityRecord;
import com.welderel.base.ResultCallback;

class CitySearchListener
 implements ResultCallback<CityRecord>
{
	CitySearchListener(WeatherForecastSearchChildFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(CityRecord result)
	{
		if(result != null)
		{
			fragment.cityInput.setFocusable(false);
			fragment.cityInput.setText(result.m_aStringName);
			fragment.selectedCity = result;
			fragment.performSearch();
			fragment.handler.post(new SearchFieldRevealRunnable(this));
		}
	}

	@Override
	public void onToggle(boolean enabled)
	{
	}

	final WeatherForecastSearchChildFragment fragment;
}
