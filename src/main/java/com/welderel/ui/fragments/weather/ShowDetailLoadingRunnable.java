/*
 * When run, hides the no-data view and shows the detail list, the reverse of
 * ShowDetailContentRunnable.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

class ShowDetailLoadingRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		fragment.noDataView.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
	}

	final WeatherForecastDetailFragment fragment;

	ShowDetailLoadingRunnable(WeatherForecastDetailFragment fragment)
	{
		this.fragment = fragment;
	}
}
