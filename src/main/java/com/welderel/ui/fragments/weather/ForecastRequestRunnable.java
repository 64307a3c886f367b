/*
 * When run, passes the weather result, plus the list, title and header views held by the
 * ChildWeatherListener, to that listener's fragment's showWeather.
 */
package com.welderel.ui.fragments.weather;

import com.galletix.weather.RecordMap;

class ForecastRequestRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		request.fragment.showWeather(result, request.listView, request.titleView, request.headerView);
	}

	final ChildWeatherListener request;
	final RecordMap result;

	ForecastRequestRunnable(ChildWeatherListener request, RecordMap result)
	{
		this.request = request;
		this.result = result;
	}
}
