/*
 * Shows the forecast for the device's current city. loadContent requests weather straight away
 * when a city code was restored from saved state. Otherwise it subscribes to
 * GeocodingListenerManager and takes the city it returns or later sends to onCityReady. Each
 * accepted city triggers a request and is stored as the last known city in the activity's
 * settings. onDestroy unsubscribes.
 */
package com.welderel.ui.fragments.weather;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.utils.PermissionChecker;
import com.welderel.R;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.LocationResolvedListener;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;

public class WeatherForecastCurrentCityChildFragment extends WeatherForecastBaseChildFragment implements LocationResolvedListener
{
	private static final String CITY_ID_SAVED_KEY = "city_id_saved_instance_state_key";
	/**
	 * Comes from saved state or from the last accepted city; null or empty means the city must
	 * still be resolved.
	 */
	private String cityCode;
	/**
	 * Last accepted city; its weather code is compared with each new city.
	 */
	private ReverseGeoCodingCity city;
	private ListView listView;
	private TextView titleView;
	private View loaderView;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_weather_forecast_child_current;
	}

	@Override
	protected void initViews(View view)
	{
		titleView = (TextView) view.findViewById(R.id.weather_forecast_child_current_title);
		listView = (ListView) view.findViewById(R.id.weather_forecast_child_current_list);
		loaderView = view.findViewById(R.id.weather_forecast_current_loader_view);
	}

	/**
	 * Called by the geocoding manager and goes through the same duplicate check as the first city.
	 */
	@Override
	public void onCityReady(ReverseGeoCodingCity resolvedCity)
	{
		updateCity(resolvedCity);
	}

	@Override
	protected void loadContent()
	{
		// Made visible here; the base showWeather hides it when a result arrives.
		loaderView.setVisibility(View.VISIBLE);
		if (cityCode == null || cityCode.isEmpty())
		{
			Context context = getActivity();
			GeocodingListenerManager instance = GeocodingListenerManager.getInstance(context);

			// The returned city may be null when none is known yet; updateCity then does nothing
			// and the fragment waits for onCityReady.
			ReverseGeoCodingCity city = instance.subscribe(this);
			updateCity(city);
		}
		else
		{
			requestWeather(cityCode, listView, titleView, loaderView);
		}
	}

	private void updateCity(final ReverseGeoCodingCity geoCodingCity)
	{
		// Takes a non-null city only when none is set yet or its weather code differs from the one
		// already held. A city with the same code is ignored.
		if (null != geoCodingCity && (null == city || !city.getWeatherCode().equals(geoCodingCity.getWeatherCode())))
		{
			city = geoCodingCity;
			cityCode = geoCodingCity.getWeatherCode();
			// Weather is requested before the code is saved as the last known city.
			requestWeather(cityCode, listView, titleView, loaderView);

			((WeatherForecastRootActivity) getActivity()).getWeatherManager().setLastKnownCityWeatherId(cityCode);
		}
	}

	public static WeatherForecastCurrentCityChildFragment newInstance()
	{
		return new WeatherForecastCurrentCityChildFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Restores only under the same permission check the base uses, since views and loader
		// exist only then.
		if (PermissionChecker.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			if (null != savedInstanceState)
			{
				cityCode = savedInstanceState.getString(CITY_ID_SAVED_KEY);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Null or empty codes are not saved, so a recreated fragment resolves the city again.
		if (cityCode != null && !cityCode.isEmpty())
		{
			outState.putString(CITY_ID_SAVED_KEY, cityCode);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		// Undoes the subscribe in loadContent, so no city reaches the fragment once it is gone.
		GeocodingListenerManager.getInstance(getActivity()).removeListener(this);
		super.onDestroy();
	}
}
