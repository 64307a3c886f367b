/*
 * Shows the forecast of a chosen city in a list, with a progress dialog while a request runs.
 * fetchWeather shows the dialog and asks the given loader for request id 1 through a weak
 * listener. onResult and onError then post runnables through getHandler to hide the dialog and
 * show either the forecast or the empty state. init builds the dialog, so it has to run before
 * fetchWeather or onError.
 */
package com.welderel.ui.fragments.weather;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.UnitPreferenceListener;
import com.welderel.ui.ForecastAdapter;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.fragments.RootFragment;

public class WeatherForecastDetailFragment extends RootFragment implements WeatherResultListener
{
	ListView listView;
	/**
	 * Last record shown; bindAdapter rebuilds the list from it.
	 */
	private WeatherRecord weatherRecord;
	ProgressDialog progressDialog;
	ImageView noDataView;

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_weather_forecast_detail;
	}

	/**
	 * Called from getViewReferences, onResult and onError; the view change is posted instead of
	 * done inline.
	 */
	private void showEmptyState()
	{
		getHandler().post(new ShowDetailContentRunnable(this));
	}

	final void updateListView()
	{
		getHandler().post(new ShowDetailLoadingRunnable(this));
	}

	@Override
	protected int getMenuLayoutId()
	{
		return 0;
	}

	@Override
	protected void getViewReferences(View view)
	{
		listView = (ListView) view.findViewById(R.id.weather_forecast_detail_list);
		noDataView = (ImageView) view.findViewById(R.id.weather_forecast_detail_no_data);
		// The empty state is shown until a result arrives.
		showEmptyState();
	}

	private void initProgressDialog()
	{
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setCancelable(false);
	}

	@Override
	protected void init()
	{
		initProgressDialog();
	}

	/**
	 * Does nothing until a record is held; each call sets a new adapter.
	 */
	public void bindAdapter()
	{
		UnitPreferenceListener helper = ((WeatherForecastRootActivity) getActivity()).getUnitPreferenceListener();

		if (weatherRecord != null)
		{
			ForecastAdapter adapter = new ForecastAdapter(getActivity(), helper, weatherRecord);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onResult(int requestId, RecordMap<WeatherRecord> records, boolean isSavedResult)
	{
		// Hiding the progress is posted first, before any branch runs.
		getHandler().post(new HideDetailProgressRunnable(this));
		// A null map gives the empty state and a toast; a map without a first record gives only
		// the empty state.
		if (records != null)
		{
			WeatherRecord record = records.first();

			if (record != null)
			{
				showWeather(record);
			}
			else
			{
				showEmptyState();
			}
		}
		else
		{
			showEmptyState();
			Toast.makeText(WeatherForecastDetailFragment.this.getActivity(), getString(R.string.weather_no_city),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Show the retrieved weather forecast in the ListView
	 */
	public void showWeather(WeatherRecord forecast)
	{
		// Stored before posting so bindAdapter later sees the same record.
		weatherRecord = forecast;
		SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
		// A new helper is built from the settings singleton on each call.
		UnitPreferenceListener helper = new UnitPreferenceListener(getActivity(), settingsManager);
		getHandler().post(new DetailAdapterRunnable(this, helper, weatherRecord));
	}

	public void fetchWeather(String cityWeatherCode, WeatherManager weatherLoader)
	{
		// A null or empty code is sent as "", so the array never holds null.
		String cityCode = "";
		if (cityWeatherCode != null && !cityWeatherCode.isEmpty())
		{
			cityCode = cityWeatherCode;
		}

		progressDialog.show();
		// Request id 1 is the one onDetach passes to the master's loader.
		weatherLoader.requestWeather(new String[] { cityCode }, 1,
				new WeakWeatherResultListener(this), false);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		WeatherForecastRootActivity activity = (WeatherForecastRootActivity) getActivity();
		if (activity != null)
		{
			// Assumes the master fragment is a WeatherForecastSelectionListFragment.
			WeatherForecastSelectionListFragment fragment = (WeatherForecastSelectionListFragment) activity
					.getMasterFragment();
			if (fragment != null)
			{
				fragment.getWeatherLoader().isRunning(1);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (progressDialog != null)
		{
			// Dismissed here so the dialog does not outlive the fragment.
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onError(int errorCode)
	{
		// Hidden directly here, unlike onResult, which posts the hiding.
		progressDialog.hide();
		Toast.makeText(this.getActivity(), getString(R.string.weather_no_city), Toast.LENGTH_SHORT).show();
		showEmptyState();
	}

}
