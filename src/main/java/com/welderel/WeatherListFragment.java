/*
 * Shows a sectioned list of cities for weather lookups and opens a WeatherDetailFragment for the
 * chosen city. The list has a current-city section, a trip-cities section and a saved list of
 * recent searches. cityItems backs cityAdapter and is rebuilt from buildCityList plus
 * searchResults; after buildCityList, position 1 holds the current city row and position 3 the
 * first trip row. Searches are read from and written to the "weather_searches" file off the main
 * thread, while list changes are posted to handler as small Runnable tasks. After list changes,
 * requestWeatherForAllCities collects the code of each row and asks WeatherManager for their
 * weather, showing a progress dialog that onResult or onError hides.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.base.ResultCallback;
import com.welderel.base.WeatherCityAdapter;
import com.welderel.base.WeatherCityItem;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.LocationResolvedListener;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class WeatherListFragment extends BaseLeftFragment implements WeatherResultListener, ResultCallback,
		LocationResolvedListener {

	/**
	 * Codes from the last requestWeatherForAllCities call, in row order (current city, trip
	 * cities, searches); passed to the detail screen under "weather_city_codes_extra".
	 */
	String[] cityCodeArray;
	private ArrayList<String> cityCodes;

	/**
	 * True only when the arguments carry a non-empty "tripID"; decides whether trip cities are
	 * loaded and whether openSelectedCity prefers row 3.
	 */
	boolean hasTrip;

	/**
	 * Last known current city from AppSettings; it feeds row 1 and the first requested code, and
	 * applyGeoCodedCity overwrites its fields in place.
	 */
	CityRecord currentCity;
	ArrayList<CityVisit> tripCities;

	/**
	 * Shared with cityAdapter as its data, so changes show on screen only after
	 * notifyDataSetChanged.
	 */
	ArrayList<WeatherCityItem> cityItems;
	WeatherCityAdapter cityAdapter;
	/**
	 * Recent searches, with a headline item first when non-empty; saved by SaveSearchesTask and
	 * appended after the fixed sections of cityItems.
	 */
	ArrayList<WeatherCityItem> searchResults;
	ListView cityListView;
	AppSettings appSettings;
	Handler handler;
	boolean paused;
	private ImageView shadowView;

	/**
	 * The cap counts the headline item too, so at most 19 searched cities are kept.
	 */
	private final int maxSearchResults = 20; //show max 20 searches
	/**
	 * Row to highlight; starts at 1, the current city row.
	 */
	int selectedIndex;
	private PollingEventReceiver syncReceiver;
	private boolean searchMode;
	private View searchActionView;
	private String tripId;
	private ReverseGeoCodingCity geoCodedCity;
	/**
	 * Set in initViews when no weather station is stored; makes WeatherListLoadTask fill row 1
	 * from geocoding or with a placeholder.
	 */
	boolean noCurrentCity;

	private WeatherManager weatherLoader;

	/**
	 * Copies currentCity into row 1, redraws and requests weather; posted after a geocoded city is
	 * applied. A NullPointerException is swallowed, so if the list or city isn't ready the update
	 * is skipped.
	 */
	class ListRefreshTask implements Runnable {
		public void run() {
            // handle null pointer exceptions
            try {
                cityItems.get(1).setName(currentCity.m_aStringName);
                cityItems.get(1).setCountry(currentCity.mCountryName);
                cityItems.get(1).setCityCode(currentCity.m_aStringWeatherStation);
                cityAdapter.notifyDataSetChanged();
                requestWeatherForAllCities();
            } catch (NullPointerException ignore) {
            }
		}
	}

	/**
	 * Like ListRefreshTask but leaves row 1 alone; used when row 1 already shows the
	 * no-current-city text.
	 */
	class ListNotifyTask implements Runnable {
		public void run() {
            // handle null pointer exceptions
            try {
                cityAdapter.notifyDataSetChanged();
                requestWeatherForAllCities();
            } catch (NullPointerException ignore) {

            }
		}
	}

	class ScrollToSelectedTask implements Runnable {
		public void run() {
            cityAdapter.notifyDataSetChanged();
			// Scrolls only when the selected row is outside the visible range, otherwise targets
			// the first visible row, which keeps the view still. Example: visible rows 0 to 6 and
			// selection 12 scrolls to 12; selection 4 targets 0.
			cityListView.smoothScrollToPosition(cityAdapter.getSelectedPosition() < cityListView.getFirstVisiblePosition()
					|| cityAdapter.getSelectedPosition() > cityListView.getLastVisiblePosition() ? cityAdapter.getSelectedPosition()
					: cityListView.getFirstVisiblePosition());
			requestWeatherForAllCities();
		}
	}

	/**
	 * Finishes a list load on the main thread: either opens the default city's detail or just
	 * redraws, and in both cases hides the progress dialog.
	 */
	class ListAdapterUpdateTask implements Runnable {
        private final boolean showDetail;

        ListAdapterUpdateTask(boolean showDetail) {
            this.showDetail = showDetail;
        }

		@Override
		public void run() {
            if (showDetail) {
                openSelectedCity();
            } else {
    			cityAdapter.notifyDataSetChanged();
            }
            hideProgressDialog();
		}

	}

	/**
	 * Posted with a delay from onResume so the keyboard appears after the search field has
	 * regained focus.
	 */
	class ShowKeyboardTask implements Runnable {
        private final AutoCompleteTextView searchTextView;

        ShowKeyboardTask(AutoCompleteTextView searchTextView) {
            this.searchTextView = searchTextView;
        }

        @Override
        public void run() {
            showKeyboard(searchTextView);
        }

	}

	class SaveSearchesTask implements Runnable {
		/**
		 * Runs on its own thread. The old file is deleted first, so an empty search list leaves no
		 * file and loadSearches later starts empty; otherwise the whole list, headline included,
		 * is written by Java serialization.
		 */
		public void run() {
			ObjectOutputStream oos = null;
			try {
				File file = ContextFileStore.resolveFile(getActivity(), "weather_searches");
				file.delete();
				if (searchResults.isEmpty()) {
					return;
				}
				file.createNewFile();
				oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(searchResults);
			} catch (FileNotFoundException e) {
				if (DebugLog.isWarningEnabled()) {
					DebugLog.logWarningThrowable("com.galletix", e.getMessage(), e);
				}
			} catch (IOException e) {
				if (DebugLog.isWarningEnabled()) {
					DebugLog.logWarningThrowable("com.galletix", e.getMessage(), e);
				}
			} finally {
				// Runs after the early return or a failed write as well; oos is still null when
				// the stream was never opened.
				DataStreams.closeQuietly(oos);
			}

		}
	}

    /**
     * Scrolls to the end of the list, where searched cities sit, then reloads the list and sets
     * the action bar title.
     */
    class ScrollAndSelectTask implements Runnable {
        @Override
        public void run() {
            cityListView.smoothScrollToPosition(cityListView.getCount());
            refreshCityWeather(false);
            ((MainActivity) getBaseActivity()).getSupportActionBar().setTitle(R.string.general_settings);
        }
    }


	/**
	 * Reads stored searches and the geocoded city in the background, then rebuilds cityItems in
	 * onPostExecute on the main thread, so the adapter's list is changed only there.
	 */
	class WeatherListLoadTask extends AsyncTask<Void, Void, Void> {
        private final boolean showDetail;

        WeatherListLoadTask(boolean showDetail) {
            this.showDetail = showDetail;
        }

		@Override
		protected Void doInBackground(Void... params) {
			searchResults = new ArrayList<WeatherCityItem>();
			loadSearches();
			// Adds a headline when the stored list doesn't start with one, so the search section
			// always begins with a header row.
			if (!searchResults.isEmpty() && searchResults.get(0).getType() != WeatherCityItem.TYPE_HEADLINE_ITEM) {
				searchResults.add(0, new WeatherCityItem(WeatherCityItem.TYPE_HEADLINE_ITEM, getString(R.string.weather_search_results_tite)));
			}
			try {
				// On failure the error is logged and geoCodedCity keeps its earlier value.
				geoCodedCity = GeocodingListenerManager.getInstance(getContext()).getCurrentCity();
			} catch (Exception e) {
				if (DebugLog.isLevelEnabled(android.util.Log.ERROR)) {
					DebugLog.logErrorThrowable(WeatherListFragment.class.getSimpleName(), e.getMessage(), e);
				}
			}
			return null;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Fixed sections go first so rows 0 to 3 keep their positions, then the searches are
			// appended at the end.
			cityItems.clear();
			buildCityList();
			cityItems.addAll(searchResults);
			try {
				// With no stored city, row 1 either says the location is being looked up, clearing
				// the stored id, or takes the geocoded city, after which this fragment stops
				// listening for geocoding results.
				if (noCurrentCity) {
					if (geoCodedCity == null) {
						cityItems.get(1).setName(getString(R.string.weather_getting_current_location_title));
						cityItems.get(1).setCountry(getString(R.string.weather_getting_current_location_weather));
						cityItems.get(1).setCityCode("");
						appSettings.setLastKnownCityWeatherId("");
					} else {
						applyGeoCodedCity(geoCodedCity);
						GeocodingListenerManager.getInstance(getActivity()).removeListener(WeatherListFragment.this);
					}
				}
			} catch (Exception e) {
				if (DebugLog.isLevelEnabled(android.util.Log.ERROR)) {
					DebugLog.logErrorThrowable(WeatherListFragment.class.getSimpleName(), e.getMessage(), e);
				}
			}
			cityAdapter.notifyDataSetChanged();
			// updateSelection posts to handler, so the selection runs after this redraw.
			updateSelection(showDetail);
		}
	}

    /**
     * show weather detail with the corresponding weather codes
     */
    final void showDetail(Bundle bundle) {
        bundle.putBoolean("force_show", true);
        bundle.putBoolean("hide_yourself", false);
        bundle.putBoolean("no_content", false);
        // When a result panel is already shown, an open WeatherDetailFragment on top gets the new
        // arguments in place; otherwise one is opened. The flag is then set so later calls reuse
        // the panel.
        if (isHasReslut()) {
            if (getBaseActivity().getTopFragment() instanceof WeatherDetailFragment) {
                WeatherDetailFragment weatherDetail = (WeatherDetailFragment) getBaseActivity().getTopFragment();
                weatherDetail.applyArguments(bundle);
            }
        } else {
            WeatherListFragment.this.openRightResult(WeatherDetailFragment.class, bundle, true);
        }
        setHasReslut(true);
    }

    private void performItemClick(View v, int position, long id) {
        cityListView.performItemClick(v, position, id);
    }

	/**
	 * Removes every search row with the given weather station, walking backwards so a removal
	 * doesn't shift rows still to be checked. If only the headline or nothing remains, the list is
	 * rebuilt without a search section and its last row is selected. The file is rewritten in
	 * every case.
	 */
	void removeCity(String weatherStation) {
		for (int i = searchResults.size() - 1; i >= 0; i--) {
			if (searchResults.get(i).getType() == WeatherCityItem.TYPE_NAVIGATION_ITEM && searchResults.get(i).getCityCode().equals(weatherStation)) {
				searchResults.remove(searchResults.get(i));
			}
		}
		// if no more searches, remove the header as well
		if (searchResults.size() == 0 || (searchResults.size() == 1 && searchResults.get(0).getType() == WeatherCityItem.TYPE_HEADLINE_ITEM)) {
			searchResults.clear();
			cityItems.clear();
			buildCityList();
			selectedIndex = cityItems.size() - 1;
			cityAdapter.setSelectedPosition(selectedIndex);
		}
		saveSearchesAsync();
	}


	/**
	 * Packs the city and the code snapshot into a bundle, then updates an open detail fragment or
	 * opens one, as showDetail does.
	 */
	void showCityDetail(String cityCode, String name, String country) {
		Bundle bundle = new Bundle();

		bundle.putString("city_code_extra", cityCode);
		bundle.putString("city_name_extra", name);
		bundle.putString("country_name_extra", country);
		bundle.putStringArray("weather_city_codes_extra", cityCodeArray);
		bundle.putBoolean("no_content", false);
		bundle.putBoolean("force_show", true);
		bundle.putBoolean("hide_yourself", false);
		if (isHasReslut()) {
			if (getBaseActivity().getTopFragment() instanceof WeatherDetailFragment) {
				WeatherDetailFragment weatherDetail = (WeatherDetailFragment) getBaseActivity().getTopFragment();
				weatherDetail.applyArguments(bundle);
			}
		} else {
			WeatherListFragment.this.openRightResult(WeatherDetailFragment.class, bundle, true);
		}
		setHasReslut(true);
	}

	private void registerSyncReceiver() {
		// Registers at most once; the handler makes broadcasts arrive on the main thread, and the
		// permission limits which senders are accepted.
		if (syncReceiver == null) {
			syncReceiver = new PollingEventReceiver(this);
			IntentFilter filter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
			getBaseActivity().registerReceiver(syncReceiver, filter, AppConstants.getBroadcastPermission(getBaseActivity()), handler);
			DebugLog.logDebug("WeatherList", "Update reciever registered");
		}
	}

	/**
	 * A null city, or one whose code differs from an already held geoCodedCity, is rejected by
	 * showing the no-current-city text in row 1. Otherwise the city is stored in AppSettings, its
	 * country name is derived from the country code through Locale (e.g. "FR" gives France's
	 * display name in the device language), and row 1 is refreshed via ListRefreshTask.
	 */
	private void applyGeoCodedCity(ReverseGeoCodingCity c) {

		// verify we can apply this city
		if (c == null || (geoCodedCity != null && !geoCodedCity.getWeatherCode().equals(c.getWeatherCode()))) {
			// A non-empty list always has row 1, because buildCityList adds at least four rows.
			if (cityItems != null && !cityItems.isEmpty()) {
				cityItems.get(1).setName(getString(R.string.weather_no_current_city_title));
				cityItems.get(1).setCountry(getString(R.string.weather_no_current_city_sub));
			}
			handler.post(new ListNotifyTask());
			return;
		}

		geoCodedCity = c;

		// save current city
		String cityCode = geoCodedCity.getWeatherCode();
		appSettings.setLastKnownCityWeatherId(cityCode);
		Locale loc = new Locale("", geoCodedCity.getCountryCode());
		currentCity.mCountryCode = geoCodedCity.getCountryCode();
		currentCity.mCountryName = loc.getDisplayCountry();
		currentCity.m_aStringWeatherStation = cityCode;
		currentCity.m_aStringName = geoCodedCity.getCityName();
		appSettings.setLastCity(currentCity);

		if (cityItems != null && !cityItems.isEmpty()) {
			WeatherCityItem item1 = cityItems.get(1);
			item1.setCityCode(cityCode);
			item1.setName(currentCity.m_aStringName);
			item1.setCountry(currentCity.mCountryName);
			cityItems.set(1, item1);
		}
		handler.post(new ListRefreshTask());
	}

	/**
	 * Trip counterpart of WeatherListLoadTask that runs on the calling thread: builds the fixed
	 * sections with trip cities, appends searches, then posts the selection. Does nothing when no
	 * stored trip matches tripId.
	 */
	void loadTripCities(boolean showDetail) {
		Itinerary trip = TripRepository.findTrip(tripId);
		if (trip != null) {
			tripCities = ServerUrlValidator.getCityVisits(trip);
			buildCityList();
			loadSearchResults();
			updateSelection(showDetail);
		}
	}

    /**
     * Adds the current city section and the trip cities section, each with its header item.
     */
    @SuppressLint("DefaultLocale")
    final void buildCityList() {
        cityItems.add(new WeatherCityItem(WeatherCityItem.TYPE_HEADLINE_ITEM,
                getString(R.string.weather_tab_current_city).toUpperCase()));
        // Row 1 is always added: a placeholder when no name is stored, else the stored city with
        // its country name refreshed from the country code.
        if ("".equals(currentCity.m_aStringName) || null == currentCity.m_aStringName) {
            cityItems.add(new WeatherCityItem(WeatherCityItem.TYPE_NAVIGATION_ITEM,
                    getString(R.string.weather_no_current_city_title),
                    getString(R.string.weather_getting_current_location_weather)));
        } else {
            if (!"".equals(currentCity.mCountryCode)) {
                Locale loc = new Locale("", currentCity.mCountryCode);
                currentCity.mCountryName = loc.getDisplayCountry();
            }
            WeatherCityItem currentCityItem = new WeatherCityItem(WeatherCityItem.TYPE_NAVIGATION_ITEM,
                    currentCity.m_aStringName, currentCity.mCountryName);
            currentCityItem.setCityCode(currentCity.m_aStringWeatherStation);
            cityItems.add(currentCityItem);
        }

        cityItems.add(new WeatherCityItem(WeatherCityItem.TYPE_HEADLINE_ITEM,
                getString(R.string.weather_tab_trips_cities).toUpperCase()));
        // An empty trip yields a placeholder row, which openSelectedCity recognizes by its title.
        if (tripCities != null && !tripCities.isEmpty()) {
            for (CityVisit city : tripCities) {
                WeatherCityItem tripItem = new WeatherCityItem(WeatherCityItem.TYPE_NAVIGATION_ITEM,
                        city.location.getCity(), city.location.getCountryName());
                tripItem.setCityCode(city.location.getCityId());
                cityItems.add(tripItem);
            }
        } else {
            cityItems.add(new WeatherCityItem(WeatherCityItem.TYPE_NAVIGATION_ITEM,
                    getString(R.string.weather_no_trip_cities_title),
                    getString(R.string.weather_no_trip_cities_sub)));
        }
    }

	/**
	 * Saves the record as a search and opens its detail; in portrait, when the detail is the
	 * current fragment, the title becomes "name, country".
	 */
	private void onCityRecordSelected(CityRecord selectedCity) {

		// save record
		addSearchResult(selectedCity);

		showCityDetail(selectedCity.m_aStringWeatherStation, selectedCity.m_aStringName, selectedCity.mCountryName);
		// Points at the last row, where addSearchResult appends a new search.
		selectedIndex = cityItems.size() - 1;
		BaseFragment currentFragment = ((MainActivity) getActivity()).getCurrentFragment();
		int orientation = getActivity().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT && currentFragment instanceof WeatherDetailFragment) {
			((MainActivity) getBaseActivity()).getSupportActionBar().setTitle(
					selectedCity.m_aStringName + ", " + selectedCity.mCountryName);
		}
		handler.post(new ScrollToSelectedTask());
	}

	void refreshCityWeather(boolean showDetail) {
		new WeatherListLoadTask(showDetail).execute((Void) null);
	}


	private void unregisterSyncReceiver() {
		if (syncReceiver != null) {
			IntentUtils.unregisterReceiverSafely(getBaseActivity(), syncReceiver); syncReceiver = null;
		}
	}

	final void updateSelection(boolean showDetail) {
		// Posting defers the selection until the list changes made before this call have been
		// handled.
		handler.post(new ListAdapterUpdateTask(showDetail));
	}

	private void saveSearchesAsync() {
		new Thread(new SaveSearchesTask()).start();
	}

	@SuppressLint("NewApi")
	private void setupActionBar(boolean refresh) {
        ((MainActivity) getActivity()).lockDrawer(false);
        ActionBar actionbar = ((MainActivity) getBaseActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        if (refresh && !isHasReslut()) {
            actionbar.setTitle(R.string.service_weather);
        }
	}

	/**
	 * Clears searchResults, then replaces it with the list read back from the file. A missing
	 * file, or any read or cast failure, leaves the list empty; failures are logged.
	 */
	private void loadSearches() {
		FileInputStream fstream = null;
		ObjectInputStream ois = null;
		searchResults.clear();
		File f = ContextFileStore.resolveFile(getActivity(), "weather_searches");
		if (f.exists()) {
			try {
				fstream = new FileInputStream(f);
				ois = new ObjectInputStream(fstream);
				searchResults = (ArrayList<WeatherCityItem>) ois.readObject();
			} catch (Exception ex) {
				if (DebugLog.isWarningEnabled()) {
					DebugLog.logWarningThrowable("com.galletix", ex.getMessage(), ex);
				}
			} finally {
				DataStreams.closeAll(ois, fstream);
			}
		}
	}

    /**
     * Shows the detail panel in its empty state; replace matters only when no panel has been
     * opened yet.
     */
    private void showNoContentDetail(boolean replace) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("no_content", true);
        bundle.putBoolean("force_show", false);
        if (isHasReslut()) {
            if (getBaseActivity().getTopFragment() instanceof WeatherDetailFragment) {
                WeatherDetailFragment weatherDetail = (WeatherDetailFragment) getBaseActivity().getTopFragment();
                weatherDetail.applyArguments(bundle);
            }
        } else {
            WeatherListFragment.this.openRightResult(WeatherDetailFragment.class, bundle, replace);
        }
        setHasReslut(true);
    }

	/**
	 * Collects codes in row order: the current city first, then trip cities, then search rows that
	 * carry a code. Example: a current city, 2 trip cities and 3 searches give 6 codes. The array
	 * is stored before the network check, so the detail screen has codes even offline.
	 */
	final void requestWeatherForAllCities() {
		cityCodes = new ArrayList<String>();
		cityCodes.add(currentCity.m_aStringWeatherStation);
		if (tripCities != null && !tripCities.isEmpty()) {
			for (CityVisit city : tripCities) {
				cityCodes.add(city.location.getCityId());
			}
		}
		if (!searchResults.isEmpty()) {
			for (WeatherCityItem city : searchResults) {
				if (city.getCityCode() != null) {
					cityCodes.add(city.getCityCode());
				}
			}
		}
		cityCodeArray = new String[cityCodes.size()];
		for (int i = 0; i < cityCodes.size(); i++) {
			cityCodeArray[i] = cityCodes.get(i);
		}
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
			showNoNetworkError();
			return;
		}

		showProgressDialog(null, getString(R.string.please_wait));
		// The loader gets its own copy of the array; the listener wraps this fragment, whose
		// onResult and onError hide the dialog.
		weatherLoader.requestWeather(cityCodeArray.clone(), 1, new WeakWeatherResultListener(this), false);
	}

	/**
	 * Picks row 1 (current city), or row 3 (first trip city) when a trip has real cities. Opens
	 * its detail when the row has a code, else the empty detail, replacing only in landscape.
	 * Click sounds are turned off while this programmatic selection runs.
	 */
	final void openSelectedCity() {

		cityListView.setSoundEffectsEnabled(false);

		selectedIndex = 1;
		if (hasTrip && cityItems.get(3) != null && !cityItems.get(3).getName().equals(getString(R.string.weather_no_trip_cities_title))) {
			selectedIndex = 3;
		}
		if (cityItems.get(selectedIndex).getCityCode() != null) {
			showCityDetail(cityItems.get(selectedIndex).getCityCode(), cityItems.get(selectedIndex).getName(), cityItems.get(selectedIndex).getCountry());
			cityListView.setSoundEffectsEnabled(true);
		} else {
			showNoContentDetail(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
		cityAdapter.setSelectedPosition(selectedIndex);
	}


    @SuppressLint("NewApi")
    private void showSearchView() {
        searchMode = true;
        ActionBar ab = ((MainActivity) getBaseActivity()).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        searchActionView = inflater.inflate(R.layout.item_view_ab_search, null);
        ab.setCustomView(searchActionView);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchActionView
                .findViewById(R.id.ab_seach_edit);
        SuggestionAdapter<CityRecord> posAdapter = new SuggestionAdapter<CityRecord>(
                getActivity(), null);
        posAdapter.bindAutoComplete(new CitySuggestionSource(
                        AppConstants.getInstance().getCityDatabase()), searchTextView,
                this, getString(R.string.select_city));

    }

	@SuppressLint("NewApi")
	private void hideSearchView() {
		if (searchMode) {
            ActionBar ab = ((MainActivity) getBaseActivity()).getSupportActionBar();
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
			searchMode = false;
            getActivity().findViewById(R.id.weather_forecast_search).setVisibility(View.VISIBLE);
			searchActionView = null;
            ab.setCustomView(null);
		}
	}

	private void showNoNetworkError() {
		String err = AppContext.getContext().getString(R.string.error_no_network);
		Toast.makeText(AppContext.getContext(), err, Toast.LENGTH_LONG).show();
	}

	/**
	 * Moves the view right by its width plus 100 px over 150 ms and keeps it there afterwards; a
	 * 400 px wide view ends 500 px to the right.
	 */
	public Animation createSlideAnimation(View layout) {
		Animation slide = new TranslateAnimation(0, layout.getWidth() + 100, 0, 0);
		slide.setFillAfter(true);
		slide.setDuration(150);
		return slide;
	}

	/**
	 * Same steps as the background load, but reading the file and appending to cityItems on the
	 * calling thread.
	 */
	public void loadSearchResults() {
		searchResults = new ArrayList<WeatherCityItem>();
		loadSearches();
		if (!searchResults.isEmpty() && searchResults.get(0).getType() != WeatherCityItem.TYPE_HEADLINE_ITEM) {
			WeatherCityItem header = new WeatherCityItem(WeatherCityItem.TYPE_HEADLINE_ITEM,
					getString(R.string.weather_search_results_tite));
			searchResults.add(0, header);
		}
		cityItems.addAll(searchResults);
	}

	/**
	 * Adjusts selectedIndex only when at least one searched city is stored. A position equal to
	 * the row count selects the last row, a row whose code equals the first search entry's code
	 * moves the selection one row down, and any other position is used as is. In landscape the row
	 * is then clicked programmatically, and the list scrolls to the end and reloads.
	 */
	public void selectCityAt(int position) {

		// only adjust the selection when there are stored searches
		if (searchResults.size() != 0 && (searchResults.size() != 1 || searchResults.get(0).getType() != WeatherCityItem.TYPE_HEADLINE_ITEM)) {
			// handle edge cases for index check
			if (position == cityItems.size()) {
				selectedIndex = position - 1;
			} else {
				if (cityItems.get(position).getCityCode().equals(searchResults.get(0).getCityCode())) {
					selectedIndex = position + 1;
				} else {
					// default
					selectedIndex = position;
				}
			}
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            performItemClick(null, selectedIndex, 0);
		}
		handler.post(new ScrollAndSelectTask());
	}

	@Override
	public void onResult(int statusCode, RecordMap<WeatherRecord> data, boolean fromCache) {
		hideProgressDialog();
	}

	// saves a new search result to recent list
	public void addSearchResult(CityRecord placeToBeAdded) {
		// A code already in the list only selects that row. The search headline is found by its
		// title text.
		boolean duplicate = false;
		boolean header = false;
		for (int i = 0; i < cityItems.size(); i++) {
			if (cityItems.get(i).getCityCode() != null && cityItems.get(i).getCityCode().equals(placeToBeAdded.m_aStringWeatherStation)) {
				duplicate = true;
				cityAdapter.setSelectedPosition(i);

			}
			if (cityItems.get(i).getName().equals(getString(R.string.weather_search_results_tite))) {
				header = true;
			}
		}
		if (!duplicate) {
			if (!header) {
				WeatherCityItem searchHeader = new WeatherCityItem(WeatherCityItem.TYPE_HEADLINE_ITEM,
						getString(R.string.weather_search_results_tite));
				cityItems.add(searchHeader);
				searchResults.add(0, searchHeader);
			}
			// searchResults counts its headline, so a size of 20 means 19 cities. The oldest city
			// (index 1) and the first search row in cityItems are removed before the new city is
			// appended, which keeps the size at 20.
			if (searchResults.size() == maxSearchResults) {
				searchResults.remove(1);
				for (WeatherCityItem c : cityItems) {
					if (c.getType() == WeatherCityItem.TYPE_NAVIGATION_ITEM && c.isSearch()) {
						cityItems.remove(c);
						break;
					}
				}
			}
			WeatherCityItem newRec = new WeatherCityItem(WeatherCityItem.TYPE_NAVIGATION_ITEM, placeToBeAdded.m_aStringName,
					placeToBeAdded.mCountryName);
			newRec.setCityCode(placeToBeAdded.m_aStringWeatherStation);
			newRec.setSearch(true);
			searchResults.add(newRec);
			cityItems.add(newRec);
			cityAdapter.setSelectedPosition(cityItems.size() - 1);
		}
		// Weather is requested and the file rewritten even when the city was a duplicate.
		requestWeatherForAllCities();
		saveSearchesAsync();
	}

	@Override
	public void onCityReady(ReverseGeoCodingCity city) {
		applyGeoCodedCity(city);
	}

	@Override
	public void onResult(Object item) {
		selectCityRecord((CityRecord) item);
	}

	@Override
	public void onToggle(boolean show) {
	}

	/**
	 * A null record, such as an empty selection, is ignored.
	 */
	public void selectCityRecord(CityRecord c) {
		if (c != null) {
			dismissKeyboard();
			hideSearchView();
			onCityRecordSelected(c);
		}
	}

    @SuppressLint("NewApi")
    @Override
    public void doResume() {
        // Title and menu are reset only while this fragment is visible.
        if (amIVisible()) {
            ((MainActivity) getBaseActivity()).getSupportActionBar().setTitle(R.string.service_weather);
            getBaseActivity().refreshOptionsMenu();
        }
        super.doResume();
    }

	///////////////////////////////////FRAGMENT BUILDUP OVERRIDES//////////////////////////////////////

	@Override
    public void initActionBar() {
        // On tablets the action bar is set up without forcing the title.
        if (isTablet()) {
            setupActionBar(false);
        }
    }

	@Override
	public void initListeners(View rootView) {
		cityListView.setOnItemClickListener(new CityItemClickListener(this));

		cityListView.setOnItemLongClickListener(new CityItemLongClickListener(this));
	}

	@Override
	public void initViews(View rootView) {

	}

	@Override
	public void initViews(View rootView, Bundle savedInstanceState) {
		setupActionBar(true);

		// Order matters: the adapter must exist before the loads fill cityItems, and currentCity
		// must be read before noCurrentCity is decided and the list is built.
		weatherLoader = new WeatherManager(AppSettings.getInstance(getActivity()));

		// add no content
		showNoContentDetail(false);
		cityListView = (ListView) rootView.findViewById(R.id.weather_city_list);
		shadowView = (ImageView) rootView.findViewById(R.id.side_shadow);
		cityItems = new ArrayList<WeatherCityItem>();
		cityAdapter = new WeatherCityAdapter(getActivity(), cityItems);
		cityListView.setAdapter(cityAdapter);
		Bundle args = getArguments();
		if (args != null) {
			tripId = args.getString("tripID");
			if (tripId != null && tripId.length() > 0) {
				hasTrip = true;
			} else {
				hasTrip = false;
			}
		}
		currentCity = AppSettings.getInstance(getActivity()).getLastCity();
		// if we have a stored current city for weather, we will work with it, else we will try to
		// look one up

        if (currentCity.m_aStringWeatherStation.length() <= 0) {
            // An empty station means no current city is stored; the load then fills row 1 from
            // geocoding.
            noCurrentCity = true;
        }

		// Trip cities load on this thread; without a trip, WeatherListLoadTask loads the searches
		// in the background.
		if (hasTrip) {
			loadTripCities(false);
		} else {
			refreshCityWeather(false);
		}
		initListeners(rootView);
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
        // On tablets, back first closes the search field and consumes the event.
        if (searchMode && isTablet()) {
            hideSearchView();
            return true;
        }
		return super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = AppSettings.getInstance(AppContext.getContext());
		searchResults = new ArrayList<WeatherCityItem>();
		// Created here so registerSyncReceiver below, and every posted task, run on the main
		// thread.
		handler = new Handler();
		selectedIndex = 1;
		paused = false;

		registerSyncReceiver();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.weather_forecast_menu, menu);
        View searchView = getActivity().findViewById(R.id.weather_forecast_search);
        if (searchView == null) {
            searchView = getActivity().findViewById(R.id.action_refersh);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.weather_city_list, container, false);
		initViews(layout, savedInstanceState);
		return layout;
	}

	@Override
	public void onDestroy() {
		// Clears only the in-memory searches; the saved file remains. Also stops geocoding
		// callbacks and broadcasts to this fragment.
		searchResults.clear();
		GeocodingListenerManager.getInstance(getActivity()).removeListener(this);
		unregisterSyncReceiver();
		super.onDestroy();
	}

	@Override
	public void onError(int statusCode) {
		hideProgressDialog();

	}

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
                dismissKeyboard();
                getActivity().onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.weather_forecast_settings) {
            ((MainActivity) getBaseActivity()).openSettings(null);
            return true;
        } else if (item.getItemId() == R.id.weather_forecast_about) {
            dismissKeyboard();
            hideSearchView();
            Bundle bundle = new Bundle();
            // Tells the about screen whether to skip the right-hand panel, based on whether the
            // container is visible.
            if (isContainerVisible()) {
                bundle.putBoolean("skip_on_right", true);
            } else {
                bundle.putBoolean("skip_on_right", false);
            }
            ((MainActivity) getBaseActivity()).openAbout(bundle);

            return true;
        } else if (item.getItemId() == R.id.weather_forecast_search) {
            // Search needs the network; without it only an error toast appears.
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                showNoNetworkError();
                return true;
            }
            // The menu item stays hidden while searching and is shown again by hideSearchView.
            getActivity().findViewById(R.id.weather_forecast_search).setVisibility(View.GONE);
            showSearchView();
            AutoCompleteTextView edit = (AutoCompleteTextView) searchActionView.findViewById(R.id.ab_seach_edit);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            showKeyboard(edit);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {

        // The receiver is dropped while paused and registered again in onResume.
        paused = true;
        unregisterSyncReceiver();

        if (searchMode) {
            dismissKeyboard();
        }

        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        if (amIVisible() && !isHasReslut()) {
            ((MainActivity) getBaseActivity()).getSupportActionBar().setTitle(R.string.service_weather);
        }
        if (searchMode) {
            AutoCompleteTextView searchEdit = (AutoCompleteTextView) searchActionView.findViewById(R.id.ab_seach_edit);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            // The keyboard is shown 200 ms later through the field's own handler, once focus has
            // settled.
            searchEdit.getHandler().postDelayed(new ShowKeyboardTask(searchEdit), 200);
        }
        registerSyncReceiver();
        paused = false;

        super.onResume();
    }

	@Override
	public void setOrientationState() {

	}

}
