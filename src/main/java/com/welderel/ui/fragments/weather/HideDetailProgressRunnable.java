/*
 * When run, hides the detail fragment's progress dialog, which must already have been created.
 */
package com.welderel.ui.fragments.weather;

class HideDetailProgressRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		fragment.progressDialog.hide();
	}

	final WeatherForecastDetailFragment fragment;

	HideDetailProgressRunnable(WeatherForecastDetailFragment fragment)
	{
		this.fragment = fragment;
	}
}
