/*
 * Searches a city by autocomplete and shows its forecast, using request id 10. loadContent wires
 * the input, restores a city from saved state, the last searched city or the home city, and posts
 * SearchWeatherRunnable after 500 ms. performSearch checks the city, saves it as the last city,
 * sends the request and fades in the dim view. Results and errors reach the UI through runnables
 * posted on the base handler.
 */
package com.welderel.ui.fragments.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.UnitPreferenceListener;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.DebugLog;

public class WeatherForecastSearchChildFragment extends WeatherForecastBaseChildFragment implements
		WeatherResultListener
{
	/**
	 * Built in loadContent and bound to the input with a CitySuggestionSource.
	 */
	private SuggestionAdapter<CityRecord> cityAdapter;
	AutoCompleteTextView cityInput;
	ListView resultsList;
	View loaderView;
	/**
	 * Comes from saved state, the last or home city, or the input listeners.
	 */
	CityRecord selectedCity;
	/**
	 * Built in onCreate and rebuilt in onResult if it is null.
	 */
	UnitPreferenceListener searchHelper;

	SettingsManager cityManager;
	View dimView;

	public static WeatherForecastSearchChildFragment newInstance()
	{
		return new WeatherForecastSearchChildFragment();
	}
	
	final void performSearch()
	{
		// A null city or an empty id gives an error on the input instead of a request.
		if (null != selectedCity && selectedCity.m_aStringCityId.length() != 0)
		{
			cityInput.setError(null);
			String cityToSearch = selectedCity.m_aStringCityId;

			if (DebugLog.isDebugEnabled())
			{
				DebugLog.logDebug(getLogTag(), "Requesting weather for: " + cityToSearch);
			}
			// Saved before the request, so a later loadContent starts from this city.
			SettingsManager.getInstance(getActivity()).setLastCity(selectedCity);
			// Request id 10 matches the id passed in onDetach.
			getWeatherLoader().requestWeather(new String[] { cityToSearch }, 10,
					new WeakWeatherResultListener(this), false);

			fadeInDim();
		}
		else
		// city name is empty
		{
			cityInput.setError(getString(R.string.weather_error_enter_city_name));
		}
	}
	
	private void showError()
	{
		// Posted so onResult and onError both run the toast through the handler.
		handler.post(new NoCityToastRunnable(this));
	}

	private void showSelectedCity()
	{
		if (null != cityInput && null != selectedCity && null != selectedCity.m_aStringName
				&& !selectedCity.m_aStringName.isEmpty())
		{
			String name = selectedCity.m_aStringName;
			// With a 300-character threshold the dropdown appears only after 300 typed characters,
			// so setting the name shows no suggestions.
			cityInput.setThreshold(300);
			cityInput.setText(name);
		}
	}

	private void fadeInDim()
	{
		// Alpha is reset to 0 so the fade always runs from transparent to opaque in 300 ms.
		ViewHelper.setAlpha(dimView, 0.0f);
		ObjectAnimator anim = ObjectAnimator.ofFloat(dimView, "alpha", 1f);
		anim.setDuration(300L);
		anim.addListener(new ShowViewsAnimationListener(this));
		anim.start();
	}
	
	final void fadeOutDim()
	{
		// Fades from the current alpha to 0 in 300 ms.
		ObjectAnimator anim = ObjectAnimator.ofFloat(dimView, "alpha", 0f);
		anim.setDuration(300L);
		anim.addListener(new HideViewsAnimationListener(this));
		anim.start();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_weather_forecast_child_search;
	}

	@Override
	public void onResult(int requestId, RecordMap<WeatherRecord> records, boolean isSavedResult)
	{
		// An empty map counts as no result and shows the error.
		if (records != null && records.size() > 0)
		{
			if (null == searchHelper)
			{
				searchHelper = new UnitPreferenceListener(this, cityManager);
			}

			// Only the first record is shown.
			WeatherRecord record = records.first();

			if (DebugLog.isDebugEnabled())
			{
				DebugLog.logDebug(getLogTag(), "Got weather record for city: " + record.getCityName());
			}
			handler.post(new ShowWeatherRecordRunnable(this, record));
		}
		else
		{
			showError();
		}
		// Runs after both result branches, on the main thread after the work posted above. onError
		// does not restore focusability.
		handler.post(new CityInputFocusableRunnable(this));
	}

	@Override
	protected void initViews(View view)
	{
		cityInput = (AutoCompleteTextView) view.findViewById(R.id.weather_forecast_child_search_autocomplete);
		resultsList = (ListView) view.findViewById(R.id.weather_forecast_child_search_list);
		loaderView = view.findViewById(R.id.weather_forecast_search_loader_view);
		dimView = view.findViewById(R.id.dim_view);
	}

	@Override
	protected void loadContent()
	{
		loaderView.setVisibility(View.VISIBLE);
		cityAdapter = new SuggestionAdapter<CityRecord>(getActivity(), null);
		CitySearchListener listener = new CitySearchListener(this);
		cityInput.setOnTouchListener(new SearchFieldTouchListener(this));
		cityInput.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
		// Non-null here only when onCreate restored it from saved state.
		if (selectedCity == null)
		{
			selectedCity = SettingsManager.getInstance(getActivity()).getLastCity();
			// Assumes getLastCity returns a record; an empty id falls back to the home city. If
			// that id is empty too, selectedCity keeps it and performSearch shows the input error.
			if (selectedCity.m_aStringCityId.length() > 0)
			{
				showSelectedCity();
			}
			else
			{
				selectedCity = SettingsManager.getInstance(getActivity()).getHomeCity();
				if (selectedCity.m_aStringCityId.length() > 0)
				{
					showSelectedCity();
				}
			}
		}
		else
		{
			// The restored name is set first; showSelectedCity then sets it again with the high
			// threshold.
			cityInput.setText(selectedCity.m_aStringName);
			showSelectedCity();
		}
		cityAdapter.bindAutoComplete(new CitySuggestionSource(AppConstants.getCurrentEnvironment()
				.getSuggestionUrl()), cityInput, listener, getString(R.string.select_city));

		// Runs the search after a 500 ms delay.
		handler.postDelayed(new SearchWeatherRunnable(this), 500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			selectedCity = (CityRecord) savedInstanceState.getSerializable("search_city_record_saved_state");
		}
		// Settings singleton, also used for searchHelper.
		cityManager = SettingsManager.getInstance(getActivity());
		searchHelper = new UnitPreferenceListener(this, cityManager);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		WeatherManager manager = getWeatherLoader();
		if (null != manager)
		{
			// Passes 10, the request id used by performSearch.
			manager.isRunning(10);
		}
	}

	@Override
	public void onError(int errorCode)
	{
		if (DebugLog.isDebugEnabled())
		{
			DebugLog.logDebug(getLogTag(), "Can't update weather. Code: " + errorCode);
		}
		showError();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (selectedCity != null)
		{
			outState.putSerializable("search_city_record_saved_state", selectedCity);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// The checks inside showSelectedCity let this run before the views exist.
			showSelectedCity();
		}
	}
}
