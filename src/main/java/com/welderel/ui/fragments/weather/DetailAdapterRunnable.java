/*
 * Shows one weather record in the detail fragment when run. If the no-data view is visible, it
 * first has the fragment update its list view. It then installs a new DayWeatherAdapter built from
 * the activity, the unit settings and the record.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

import com.galletix.weather.WeatherRecord;
import com.welderel.UnitSettings;
import com.welderel.ui.DayWeatherAdapter;

class DetailAdapterRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		if(fragment.noDataView.getVisibility() == View.VISIBLE)
            fragment.updateListView();
		DayWeatherAdapter adapter = new DayWeatherAdapter(fragment.getActivity(), manager, record);
		fragment.listView.setAdapter(adapter);
	}

    final WeatherForecastDetailFragment fragment;
	final UnitSettings manager;
	final WeatherRecord record;

	DetailAdapterRunnable(WeatherForecastDetailFragment fragment, UnitSettings manager, WeatherRecord record)
	{
        this.fragment = fragment;
		this.manager = manager;
		this.record = record;
	}
}
