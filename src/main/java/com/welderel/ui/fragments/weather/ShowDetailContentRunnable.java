/*
 * When run, hides the detail fragment's list and shows its no-data view, the reverse of
 * ShowDetailLoadingRunnable.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

class ShowDetailContentRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		fragment.listView.setVisibility(View.GONE);
		fragment.noDataView.setVisibility(View.VISIBLE);
	}

	final WeatherForecastDetailFragment fragment;

	ShowDetailContentRunnable(WeatherForecastDetailFragment fragment)
	{
		this.fragment = fragment;
	}
}
