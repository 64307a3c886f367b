/*
 * Holds a weather result until the runnable is executed, then passes it to the trip-cities
 * fragment's setRecords.
 */
package com.welderel.ui.fragments.weather;

import com.galletix.weather.RecordMap;

class ForecastRefreshRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		fragment.setRecords(result);
	}

	final WeatherForecastTripCitiesChildFragment fragment;
	final RecordMap result;
	ForecastRefreshRunnable(WeatherForecastTripCitiesChildFragment fragment, RecordMap result)
	{
		this.fragment = fragment;
		this.result = result;
	}
}
