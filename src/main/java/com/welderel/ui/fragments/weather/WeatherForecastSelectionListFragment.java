/*
 * Builds and drives the master list of weather cities: a current-city headline and row, a
 * trip-cities headline with one row per visited city, then any saved search results. loadData
 * fills the list either from a trip id or through LoadTripCitiesTask. Both paths end by building
 * items, creating the adapter and requesting weather for every row that has a city code. Weather,
 * geocoding, search-pane and sync callbacks all update the shared items, selectedIndex and
 * adapter, pushing UI work through the handler or runOnUiThread. In landscape one row stays
 * highlighted and its detail is shown beside the list; portrait clears the highlight.
 */
package com.welderel.ui.fragments.weather;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.CityVisit;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.TripRepository;
import com.welderel.base.ResultCallback;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.LocationResolvedListener;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.activities.multipane.MultiPaneActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.customviews.DynamicListCallback;
import com.welderel.ui.customviews.DynamicListView;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own weather listener, search-pane callback, geocoding listener and list callback, so
 * every result arrives in the methods below.
 */
public class WeatherForecastSelectionListFragment extends RootFragment implements WeatherResultListener, ResultCallback<CityRecord>, LocationResolvedListener, DynamicListCallback {
    DynamicListView cityListView;
    ProgressDialog progressDialog;
    /**
     * Rows in display order. Index 0 is the current-city headline and index 1 the current-city
     * row, which updateCurrentCityCode and showNoCurrentCity edit in place; trip rows and search
     * rows come after them.
     */
    ArrayList<WeatherForecastListItem> items;
    /**
     * Search rows, headed by a headline item once non-empty; addSearchResults appends them to
     * items, so both lists hold the same item objects.
     */
    ArrayList<WeatherForecastListItem> searchResults;
    /**
     * Index into items of the highlighted row, or -1 for none; while it is -1, several paths set
     * it to 1, the current-city row.
     */
    int selectedIndex = -1;
    WeatherHeadlineAdapter adapter;

    private SyncStatusReceiver syncReceiver;
    /**
     * Last city from settings; loadData and onCityReady fill in its name, country and station code
     * and save it back.
     */
    private CityRecord currentCity;
    /**
     * Latest weather keyed by city code, read by selectItem; a null result keeps the previous map.
     */
    private RecordMap<WeatherRecord> weatherRecords;
    private WeatherManager weatherLoader;
    /**
     * Set once a city resolves, so that a later null geocoding result cannot put the no-city text
     * back on row 1.
     */
    private boolean cityResolved = false;

    public WeatherManager getWeatherLoader() {
        return weatherLoader;
    }

    /*
                 * Selecting an item needs to perform the following:
                 * 
                 * 1. Highlight the newly selected list item
                 * 2. Display its weather info in the detail fragment
                 * 3. Make sure the detail fragment is visible
                 * 
                 * If it's a header or other bogus item, it will do nothing.
                 */
    final void selectItem(int position, WeatherForecastListItem item) {
        if (item.getType() == WeatherForecastListItem.TYPE_NAVIGATION_ITEM) {
            final String cityCode = item.getCityCode();
            if (cityCode != null && !cityCode.isEmpty()) {
                adapter.setSelectedPosition(position);
                selectedIndex = position;
                // weatherRecords stays null until the first weather result, so early selections
                // always go through the detail fragment's own fetch.
                WeatherRecord record = weatherRecords != null ? weatherRecords.get(cityCode) : null;
                // If there's no record for the cityCode, the detail fragment loads it.
                if (record != null) {
                    showWeatherRecord(record);
                } else {
                    showCityDetail(cityCode);
                }
                // Make sure the detail fragment is showing
                ((MultiPaneActivity) getActivity()).showPaneForOrientation();
                // updateTitle falls back to the generic title if the name or the country is null.
                updateTitle(item.getName(), item.getCountry());
                ((WeatherForecastRootActivity) getActivity()).setShowingDetail(true);
            }
        }
    }

    final void setItemClickListener(View oldView, WeatherForecastListItem item, View childView) {
        oldView.setOnClickListener(new DeleteItemClickListener(this, oldView, childView, item));
    }

    private void showWeatherRecord(WeatherRecord record) {
        WeatherForecastDetailFragment forecastFragment = (WeatherForecastDetailFragment)
                ((WeatherForecastRootActivity)getActivity()).getDetailFragment();
        if (forecastFragment != null) {
            forecastFragment.showWeather(record);
        }
    }

    /**
     * Synchronous counterpart of LoadTripCitiesTask for an explicit trip. It takes that trip's
     * city visits and runs the same build, adapter and weather steps; an unknown trip id builds
     * nothing.
     */
    private void loadTrip(String tripId) {
        Itinerary itinerary = TripRepository.findTrip(tripId);
        if (itinerary != null) {
            tripCities = ServerUrlValidator.getCityVisits(itinerary);
            // buildItems must run before addSearchResults so the current-city row keeps index 1
            // and the search rows come last.
            buildItems();
            addSearchResults();
            adapter = new WeatherHeadlineAdapter(getActivity(), items);
            cityListView.setAdapter(adapter);
            cityListView.setData(items);
            requestWeather();
        }
    }

    /**
     * Writes the resolved code and currentCity's name and country into row 1, the row buildItems
     * reserves for the current city, then refreshes the list. It is skipped while items is null or
     * still empty, before the rows are built.
     */
    private void updateCurrentCityCode(final String cityCode) {
        if (items != null && !items.isEmpty()) {
            WeatherForecastListItem item = items.get(1);
            item.setCityCode(cityCode);
            item.setName(currentCity.m_aStringName);
            item.setCountry(currentCity.mCountryName);
            items.set(1, item);
            // The refresh, the default selection and the landscape detail load all run on the UI
            // thread through CityChangedRunnable.
            getActivity().runOnUiThread(new CityChangedRunnable(this, cityCode));
        }
    }

    /**
     * Lets the detail fragment fetch the city with this fragment's shared loader; if there is no
     * detail fragment, it does nothing.
     */
    final void showCityDetail(String cityCode) {
        WeatherForecastDetailFragment forecastFragment = (WeatherForecastDetailFragment)
                ((WeatherForecastRootActivity)getActivity()).getDetailFragment();
        if (forecastFragment != null) {
            forecastFragment.fetchWeather(cityCode, weatherLoader);
        }
    }

    /**
     * Recreates both lists, brings currentCity up to date and then builds the rows from a trip id
     * when one is given, or from today's trip cities otherwise. It runs from init and again after
     * each matching sync broadcast.
     */
    final void loadData() {
        items = new ArrayList<>();
        searchResults = new ArrayList<>();
        AppSettings settings = AppSettings.getInstance(getActivity());
        // Get city details from settings
        currentCity = settings.getLastCity();
        // If the city record has been created but not initialised, then we need to wait until the
        // city is resolved.
        if (currentCity != null && currentCity.m_aStringWeatherStation.length() == 0) {
            // subscribe registers this fragment for onCityReady. If it also returns a city, that
            // city is applied at once, with the same steps onCityReady uses.
            ReverseGeoCodingCity city = GeocodingListenerManager.getInstance(getActivity()).subscribe(this);
            if (city != null ) {
                String weatherCode = city.getWeatherCode();
                settings.setLastKnownCityWeatherId(weatherCode);
                // A Locale holding only a country code makes getDisplayCountry return that
                // country's name in the device's default language.
                Locale loc = new Locale("", city.getCountryCode());
                currentCity.mCountryCode = city.getCountryCode();
                currentCity.mCountryName = loc.getDisplayCountry();
                currentCity.m_aStringWeatherStation = weatherCode;
                currentCity.m_aStringName = city.getCityName();
                settings.setLastCity(currentCity);
            }
        }
        String tripId = null;
        // A tablet's list comes from the activity's layout, without arguments: it reads the activity's extras.
        Bundle arguments = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
        if (arguments != null) {
            tripId = arguments.getString("trip_id_key");
        }
        // A null or empty id falls back to the asynchronous load of today's trip cities.
        if (tripId != null && tripId.length() > 0) {
            loadTrip(tripId);
        } else {
            loadTripCities();
        }
    }

    /**
     * Loads the trip cities asynchronously.
     */
    private void loadTripCities() {

        AppSettings settings = AppSettings.getInstance(getActivity());

        // The task fills tripCities in the background and finishes the build in onPostExecute, so
        // items stays empty until then.
        LoadTripCitiesTask loadTripCitiesTask = new LoadTripCitiesTask(this, settings);
        loadTripCitiesTask.execute((Void) null);
    }

    /**
     * City visits behind the trip rows, written by loadTrip or by LoadTripCitiesTask's background
     * step and read by buildItems.
     */
    ArrayList<CityVisit> tripCities;

    /**
     * Shows the progress dialog and collects the codes of all navigation rows, search rows
     * included, skipping headlines and rows with no code. It then asks the loader for all of them
     * in one request. Example: rows [headline, Current A, headline, Trip B, placeholder] give
     * ["A", "B"]. Without a network the dialog is hidden at once and a toast is shown instead of
     * the request.
     */
    final void requestWeather() {
        progressDialog.show();
        ArrayList<String> cityList = new ArrayList<>();
        for (WeatherForecastListItem item : items) {
            if (item.getType() == WeatherForecastListItem.TYPE_NAVIGATION_ITEM) {
                String cityCode = item.getCityCode();
                if (cityCode != null && !cityCode.isEmpty()) {
                    cityList.add(cityCode);
                }
            }
        }
        String[] citiesArray = WeatherSearchUtils.toStringArray(cityList);
        if (citiesArray != null) {
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                progressDialog.hide();
                Toast.makeText(getActivity(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
            } else {
                weatherLoader.requestWeather(citiesArray.clone(), 1, new WeakWeatherResultListener(this), false);
            }
        }
    }

    /**
     * Reloads saved searches and puts a headline first unless one is already there, then appends
     * the whole list to items. Example: two saved cities add [headline, City1, City2]; no saved
     * cities add nothing, not even the headline.
     */
    final void addSearchResults() {
        searchResults = WeatherSearchUtils.loadSearches(getActivity(), searchResults);
        if (!searchResults.isEmpty() && searchResults.get(0).getType() != WeatherForecastListItem.TYPE_HEADLINE_ITEM) {
            WeatherForecastListItem header = new WeatherForecastListItem(WeatherForecastListItem.TYPE_HEADLINE_ITEM,
                    getString(R.string.weather_search_results_tite));
            searchResults.add(0, header);
        }
        items.addAll(searchResults);
    }

    /**
     * Appends the fixed part of the list: headline at 0, the current city at 1, the trips headline
     * at 2, then one row per city visit. With no visits, a single placeholder row without a code
     * takes their place. With no known name, the current-city row is also a placeholder without a
     * code, which requestWeather and selectItem skip. It expects items to be empty and currentCity
     * to be set.
     */
    final void buildItems() {
        WeatherForecastListItem currentCityHeader = new WeatherForecastListItem(WeatherForecastListItem.TYPE_HEADLINE_ITEM,
                getString(R.string.weather_tab_current_city).toUpperCase());
        items.add(currentCityHeader);
        if (!"".equals(currentCity.m_aStringName) && currentCity.m_aStringName != null) {
            String cityCode = currentCity.m_aStringWeatherStation;
            // Recomputes the country name from the code in the device's language; an empty code
            // keeps the stored name.
            if (!"".equals(currentCity.mCountryCode)) {
                Locale loc = new Locale("", currentCity.mCountryCode);
                currentCity.mCountryName = loc.getDisplayCountry();
            }
            WeatherForecastListItem current = new WeatherForecastListItem(WeatherForecastListItem.TYPE_NAVIGATION_ITEM,
                    currentCity.m_aStringName, currentCity.mCountryName);
            current.setCityCode(cityCode);
            items.add(current);
        } else {
            WeatherForecastListItem current = new WeatherForecastListItem(WeatherForecastListItem.TYPE_NAVIGATION_ITEM,
                    getString(R.string.weather_no_current_city_title),
                    getString(R.string.weather_getting_current_location_weather));
            items.add(current);
        }
        WeatherForecastListItem tripCitiesHeader = new WeatherForecastListItem(WeatherForecastListItem.TYPE_HEADLINE_ITEM,
                getString(R.string.weather_tab_trips_cities).toUpperCase());
        items.add(tripCitiesHeader);
        if (tripCities != null && !tripCities.isEmpty()) {
            for (CityVisit visit : tripCities) {
                WeatherForecastListItem item = new WeatherForecastListItem(WeatherForecastListItem.TYPE_NAVIGATION_ITEM,
                        visit.location.getCity(), visit.location.getCountryName());
                item.setCityCode(visit.location.getCityId());
                items.add(item);
            }
        } else {
            WeatherForecastListItem item = new WeatherForecastListItem(WeatherForecastListItem.TYPE_NAVIGATION_ITEM,
                    getString(R.string.weather_no_trip_cities_title), getString(R.string.weather_no_trip_cities_sub));
            items.add(item);
        }
    }

    /**
     * Replaces row 1's text with the no-current-city message, leaving its city code untouched, and
     * redraws on the UI thread; it is skipped before the rows exist.
     */
    private void showNoCurrentCity() {
        if (items != null && !items.isEmpty()) {
            WeatherForecastListItem current = items.get(1);
            current.setName(getString(R.string.weather_no_current_city_title));
            current.setCountry(getString(R.string.weather_no_current_city_sub));
            items.set(1, current);
            getActivity().runOnUiThread(new NotifyDataChangedRunnable(this));
        }
    }

    /**
     * selectedIndex is set to 1 at once, before the posted runnable runs. Every caller checks for
     * -1 first, so later landscape triggers do not queue a second selection.
     */
    final void selectCurrentCity() {
        getHandler().post(new SelectFirstCityRunnable(this));
        selectedIndex = 1;
    }

    @Override
    public void onListCleared() {
    }

    @Override
    public void onResult(int type, RecordMap<WeatherRecord> records, boolean completed) {
        getHandler().post(new HideProgressRunnable(this));
        // A null map keeps the previous records, so selectItem can still use the cached weather.
        if (records != null) {
            this.weatherRecords = records;
        }
        // In landscape, select the current city if nothing is selected yet.
        if (!"".equals(currentCity.m_aStringName) && currentCity.m_aStringName != null) {
            // The name check above keeps the current-city placeholder, which has no code, from
            // being selected.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (selectedIndex == -1) {
                    selectCurrentCity();
                }
            }
        }
    }

    /*
     * ResultCallback implementation. Indicates a city has been added from the search pane.
     */
    @Override
    public void onResult(CityRecord result) {
        // Called from the search pane: we should force weather to be loaded for the new city
        if (result != null) {
            // The added city's id, compared against every row's city code to avoid a duplicate
            // row.
            String aStringWeatherStation = result.m_aStringCityId;
            dismissKeyboard();
            View customView = getActionBar().getCustomView();
            WeatherSearchUtils.hideSearchBar(getActionBar(), customView);
            int pos = -1;
            boolean exists = false;
            // The first row with this code, whether it is the current city, a trip city or a
            // search row, is selected instead of adding a second row.
            for (int i = 0; i < items.size(); i++) {
                if (aStringWeatherStation.equals(items.get(i).getCityCode())) {
                    pos = i;
                    exists = true;
                    break;
                }
            }
            if (exists) {
                selectItem(pos, items.get(pos));
                return;
            }
            // Otherwise add a new search item; how it is shown depends on whether there were
            // search results before.
            boolean isEmpty = searchResults.isEmpty();
            WeatherForecastListItem newItem = WeatherSearchUtils.addSearchResult(getActivity(),
                    result, items, searchResults);
            // With earlier search rows, selectedIndex becomes the first row reporting isSearch,
            // and SelectItemRunnable selects the new item 400 ms later.
            if (!isEmpty) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSearch()) {
                        selectedIndex = i;
                        // Select the item after a short delay
                        getHandler().postDelayed(new SelectItemRunnable(this, newItem), 400);
                        break;
                    }
                }
            } else {
                // With no earlier search rows, selectedIndex becomes the list size after the add,
                // and AddItemRunnable animates the new row in after 400 ms.
                selectedIndex = items.size();
                getHandler().postDelayed(new AddItemRunnable(this, newItem), 400);
            }

            // The updated searches are saved, weather is requested again for every coded row
            // including the new one, and the detail fragment fetches this city directly.
            WeatherSearchUtils.saveSearches(getActivity(), searchResults);
            requestWeather();
            showCityDetail(aStringWeatherStation);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((WeatherForecastRootActivity)getActivity()).showDetailPane();
            }
            if (isHidden()) {
                updateTitle(result.m_aStringName, result.mCountryName);
            }
        }
    }

    /**
     * The list keeps its previous records; only the dialog is hidden and the failure logged.
     */
    @Override
    public void onError(int statusCode) {
        progressDialog.hide();
        DebugLog.logDebug(getFragmentTag(), "failed to retrieve weather records");
    }

    /**
     * A resolved city is applied to currentCity and the settings the same way loadData does, then
     * row 1 is rewritten. A null location changes row 1 only while no city has been resolved, so a
     * later failure never hides a known city.
     */
    @Override
    public void onCityReady(ReverseGeoCodingCity location) {
        // Called after the current city has been resolved.
        if (location != null) {
            cityResolved = true;
            AppSettings settings = AppSettings.getInstance(getActivity());
            String weatherCode = location.getWeatherCode();
            settings.setLastKnownCityWeatherId(weatherCode);
            Locale loc = new Locale("", location.getCountryCode());
            currentCity.mCountryCode = location.getCountryCode();
            currentCity.mCountryName = loc.getDisplayCountry();
            currentCity.m_aStringWeatherStation = weatherCode;
            currentCity.m_aStringName = location.getCityName();
            settings.setLastCity(currentCity);
            // CityChangedRunnable selects the current city if nothing is selected yet.
            updateCurrentCityCode(weatherCode);
        } else {
            if (!cityResolved) {
                showNoCurrentCity();
            }
        }
    }

    /**
     * Both parts must be non-null for a city title; either title is set through the handler.
     */
    public void updateTitle(String city, String country) {
        if (city != null && country != null) {
            getHandler().post(new SetTitleRunnable(this, city, country));
        } else {
            getHandler().post(new SetWeatherTitleRunnable(this));
        }
    }

    @Override
    public void onToggle(boolean on) {
    }

    @Override
    public void onListReady() {
        // Landscape only: the current city is selected once the list is ready, if nothing is selected yet.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && selectedIndex == -1) {
            selectCurrentCity();
        }
    }

    /**
     * The selected row's city is shown only in the DETAIL state with a row selected; any other
     * case gets the generic title. items.get requires selectedIndex to be a valid row here.
     */
    public void refreshTitle() {
        if (((WeatherForecastRootActivity)getActivity()).getMultiState() == MultiPaneActivity.MultiState.DETAIL
                && selectedIndex != -1) {
            WeatherForecastListItem item = items.get(selectedIndex);
            updateTitle(item.getName(), item.getCountry());
        } else {
            updateTitle(null, null);
        }
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_weather_forecast_master;
    }

    @Override
    protected void getViewReferences(View rootView) {
        cityListView = (DynamicListView) rootView.findViewById(R.id.weather_forecast_master_city_list);
        cityListView.setCallback(this);
    }

    @Override
    protected void init() {
        // Both load paths end by setting an adapter on cityListView, so it must already be
        // assigned when this runs.
        loadData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cityListView.setOnItemClickListener(new SelectionItemClickListener(this));
        cityListView.setOnItemLongClickListener(new SearchItemLongClickListener(this));
    }

    /*
     * Update the selection when the orientation changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the highlight returns to selectedIndex, or the current city is selected if
        // nothing is. Portrait clears only the highlight and keeps selectedIndex, so turning back
        // restores the same row. adapter must already exist.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (selectedIndex == -1) {
                selectCurrentCity();
            } else {
                adapter.setSelectedPosition(selectedIndex);
            }
        } else {
            adapter.setSelectedPosition(-1);
        }
    }

    private void createProgressDialog() {
        // The dialog is not cancelable, so only the code hides or dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weatherLoader = new WeatherManager(AppSettings.getInstance(getActivity()));
        syncReceiver = new SyncStatusReceiver(this);
        // Only broadcasts sent with the app's general permission reach the receiver, and its
        // onReceive runs on this fragment's handler.
        IntentFilter filter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
        getActivity().registerReceiver(syncReceiver, filter, AppConstants.getGeneralPermission(getActivity()),
                getHandler());
        DebugLog.logDebug(getFragmentTag(), "Update receiver registered");
        createProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Cancel the backend update watcher.
        if (syncReceiver != null) {
            IntentUtils.unregisterReceiverSafely(getActivity(), syncReceiver);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Undoes the subscribe in loadData, so no city reaches the list once it is gone.
        GeocodingListenerManager.getInstance(getActivity()).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getWeatherLoader().isRunning(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the list shows again in portrait, the highlight is cleared as in
        // onConfigurationChanged, while selectedIndex is kept.
        if (!hidden) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                adapter.setSelectedPosition(-1);
            }
        }
    }

}
