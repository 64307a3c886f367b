/*
 * Base for weather child pages that load and show one city's forecast in a list. onCreate builds a
 * Handler and a WeatherManager only when coarse location permission is granted. onCreateView
 * inflates the layout, calls initViews and then loadContent. Subclasses then call requestWeather,
 * which passes the views to a ChildWeatherListener, and the result ends in showWeather. Without
 * the permission, the loader and handler stay null and no view is created.
 */
package com.welderel.ui.fragments.weather;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.utils.PermissionChecker;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.AppSettings;
import com.welderel.SettingsManager;
import com.welderel.UnitPreferenceListener;
import com.welderel.ui.ForecastAdapter;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.utils.DebugLog;

public abstract class WeatherForecastBaseChildFragment extends Fragment
{
	/**
	 * Set only in onCreate when the permission is granted, otherwise null, which is why onDetach
	 * checks it before use.
	 */
	private WeatherManager weatherLoader;
	/**
	 * Created in onCreate together with the loader, so it is null whenever the permission was
	 * missing at that point.
	 */
	protected Handler handler;

	protected abstract int getLayoutId();

	protected abstract void initViews(View view);

	protected abstract void loadContent();
	
	/**
	 * Sends a one-city request with request id 0; the listener keeps this fragment and the three
	 * views so the answer can be drawn into them. Needs weatherLoader, so it only works after
	 * onCreate ran with the permission.
	 */
	protected void requestWeather(String cityCode, final ListView listView, final TextView titleView, final View loaderView)
	{
		DebugLog.logDebug(getLogTag(), "Requesting weather for city code: " + cityCode);

		ChildWeatherListener listener = new ChildWeatherListener(this, listView, titleView, loaderView);
		weatherLoader.requestWeather(new String[]{ cityCode }, 0, listener);
	}

	protected String getLogTag()
	{
		// For example a search child page logs under "WeatherForecastSearchChildFragment".
		return this.getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (PermissionChecker.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			handler = new Handler();
			// Assumes the host is a WeatherForecastRootActivity; its settings object feeds the new
			// loader.
			final AppSettings settingsManager = ((WeatherForecastRootActivity) getActivity()).getWeatherManager();
			weatherLoader = new WeatherManager(settingsManager);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View v = null;
		// Same check as onCreate, so views exist only when the loader does; otherwise a null view
		// is returned.
		if (PermissionChecker.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			v = inflater.inflate(getLayoutId(), container, false);
			// initViews must run first because loadContent in the subclasses uses the views it
			// finds.
			initViews(v);
			loadContent();
		}

		return v;
	}

	public WeatherManager getWeatherLoader()
	{
		return weatherLoader;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if (null != weatherLoader)
		{
			// Passes 0, the same request id that requestWeather uses.
			weatherLoader.isRunning(0);
		}
	}

	/**
	 * Does nothing once the fragment is detached; otherwise draws the first record of the map into
	 * the list and sets the title to its city name.
	 */
	final void showWeather(RecordMap<WeatherRecord> records, ListView forestListView, TextView titleView, View view)
	{
		if (getActivity() != null)
		{
			UnitPreferenceListener unitPrefListener = ((WeatherForecastRootActivity)getActivity()).getUnitPreferenceListener();
			SettingsManager settings = ((WeatherForecastRootActivity) getActivity()).getWeatherManager();
			WeatherRecord record = records == null ? null : records.first();

			// Done before the record check so the loader view also disappears when the result is
			// null or has no first record.
			view.setVisibility(View.GONE);
			if (null != record)
			{
				// The activity may have no listener; a local one is built from the settings in
				// that case.
				if(null == unitPrefListener)
				{
					unitPrefListener = new UnitPreferenceListener(this, settings);
				}
				// Reuses the list's adapter when one exists, so later results update it instead of
				// replacing it.
				ForecastAdapter adapter = (ForecastAdapter) forestListView.getAdapter();
				if(adapter == null)
				{
					forestListView.setAdapter(new ForecastAdapter(getActivity(), unitPrefListener, record));
				}
				else
				{
					adapter.updateRecord(record);
				}

				((ForecastAdapter)forestListView.getAdapter()).updateRecord(record);

				titleView.setText(record.getCityName());
			}
		}
	}

}
