/*
 * Applies a loaded list of city identifiers to the trip-cities fragment. A non-empty list gets a
 * fresh pager adapter and a weather request for those cities; an empty list hides the pager and
 * shows the no-trips view.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

class CityListUpdater
 implements Runnable
{
	CityListUpdater(WeatherForecastTripCitiesChildFragment fragment, String cityNames[])
	{
		this.fragment = fragment;
		this.cityNames = cityNames;
	}

	@Override
	public void run()
	{
		if(cityNames.length > 0)
		{
			fragment.pagerAdapter = new CityPagerAdapter(fragment, cityNames);
			fragment.pager.setAdapter(fragment.pagerAdapter);
			fragment.requestWeather(cityNames);
		} else
		{
			fragment.pager.setVisibility(View.GONE);
			fragment.noTripsView.setVisibility(View.VISIBLE);
		}
	}

	final WeatherForecastTripCitiesChildFragment fragment;
	final String cityNames[];
}
