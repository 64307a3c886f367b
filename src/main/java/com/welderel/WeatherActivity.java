/*
 * Shows weather in a fragment with three tabs: current location, trip cities and a searchable list
 * of all cities. onCreate prepares the settings and the unit listener, and initViews then builds
 * the tabs, the trip pager and the search field. initViews also subscribes to geocoding, loads a
 * trip when a "tripID" argument is present, and posts a delayed saved-city load. The located city
 * flows through handleCurrentCity into requestWeather. Results return through showWeather, which
 * fills the forecast list and shows the city name on the handler's thread. Tab changes go through
 * showTab and openCity, which post helper runnables to the UI thread, and onPause clears
 * tripLoader so onResume rebuilds the trip pager.
 */
package com.welderel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.weather.CityRecord;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.base.MainActivity;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.LocationResolvedListener;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.ForecastAdapter;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WeatherActivity extends BaseFullFragment implements LocationResolvedListener, IndexSelectionListener {
    static final String TAG = WeatherActivity.class.getName(); 
    
    AppSettings appData;
    UnitPreferenceListener weatherUpdater;
    
    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the fragment; showCityName compares against this looper.
     */
    Handler handler = new Handler();
    
    AutoCompleteTextView citySearchView;
    SuggestionAdapter<CityRecord> citySearchAdapter;
    /**
     * The city chosen in the search field; searchWeather refuses to request weather while it is
     * null or its weather station is empty.
     */
    CityRecord currentCity;
    
    ListView allCitiesList;
    
    /** Whether the fragment was opened with a trip ID. 
     * If so, the trips tab is selected and the trip's cities are loaded.
     */
    boolean hasTrip;
    
    
    /* tab handling */
    final Set<String> loadingTabs = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Inflates the indicator layout without a parent and sets the title on its myTripsTabsText
     * view, so every layout passed in must contain that view.
     */
    private static View createTabIndicator(Context context, String title, int background) {
    	View view = LayoutInflater.from(context).inflate(background, null);
    	TextView textView = (TextView) view.findViewById(R.id.myTripsTabsText);
    	textView.setText(title);
        
        return view;    	
    }

    private WeatherManager weatherRequester;
	private ViewPager tripPager;
	/**
	 * Null means no trip pager exists yet; showTripCities builds it only in that state, and
	 * onPause resets it so the pager is rebuilt on resume.
	 */
	WeatherPagerController tripLoader;
	private ListView tripList;
	TabHost tabHost;
	private ReverseGeoCodingCity currentLocation;
	private String tripId;
	/**
	 * show trip weather cities.
	 */
	private void loadTrips(View rootView) {
		// Index 1 is the "trips" tab, because initViews adds it second.
		selectTab(1);
		new HashSet<String>();
		// When no trip matches tripId, the trips tab stays selected but no cities are loaded.
		Itinerary trip = TripRepository.findTrip(tripId);
		if (trip != null) 
			loadTripWeather(ServerUrlValidator.getCityIds(trip), rootView);
	}
    
    /**
     * Only the first record of the map is shown, and a null or empty map changes nothing. The unit
     * listener is recreated when onDestroy has already cleared it. The forecast adapter is created
     * on the first result and updated on later ones.
     */
    final void showWeather(final RecordMap<WeatherRecord> weather) 
    {
    	WeatherRecord weatherRecord = null;
    	
    	if(weather != null)
    	{
    		weatherRecord = weather.first();
    	}
    	
    	if (weatherRecord != null) { 
    		
    		if(weatherUpdater == null)
    		{
    			weatherUpdater = new UnitPreferenceListener(this, appData);
    		}

    		ForecastAdapter adapter = (ForecastAdapter)tripList.getAdapter();
    		if (adapter == null) {
    			adapter = new ForecastAdapter(getBaseActivity(), weatherUpdater, weatherRecord);
    			tripList.setAdapter(adapter);
    		}
    		else {
    			adapter.updateRecord(weatherRecord);
    		}

    		ForecastAdapter daysAdapter =  (ForecastAdapter) tripList.getAdapter();
        	daysAdapter.updateRecord(weatherRecord);
    		// Goes through showCityName so the text view is only touched on the handler's thread.
    		showCityName(weatherRecord.getCityName());

        }
    }
    
    /**
     * Requests a single key and passes a WeatherRequestListener built on this fragment as the
     * callback.
     */
    void requestWeather(String weatherKey, boolean force) 
    {
        DebugLog.logDebug(WeatherActivity.TAG, "Requesting weather for city code: " + weatherKey);
        weatherRequester.requestWeather(new String[] {weatherKey}, 0, new WeatherRequestListener(this)); 
    }
    
    /**
     * Example: after onPause clears tripLoader, onResume passes today's trip city ids. "trips" is
     * not in loadingTabs and tripLoader is null, so the trips tab is shown and
     * CityNamesUpdateRunnable is posted. CityNamesLoadTask runs only when there are no keys, no
     * trip and no pager.
     */
    final void loadTripWeather(String[] weatherKeys, View rootView) {
        boolean alreadyLoaded = loadingTabs.contains("trips");
        if (alreadyLoaded || tripLoader == null) {
        	showTab("trips");
        }
        if (!alreadyLoaded) {
            if (weatherKeys == null && !hasTrip && tripLoader == null) {
                new CityNamesLoadTask(this, rootView).execute((Void) null);
            }
            else {
            	getActivity().runOnUiThread(new CityNamesUpdateRunnable(this, weatherKeys, rootView));
            }
        }
    }

    /**
     * Handle resolved current (local) city.
     * Weather is requested only for the first resolved city or for one with a different weather code.
     * @param city
     */
    private void handleCurrentCity(ReverseGeoCodingCity city) {
    	
        // Weather is requested for the first resolved city. After that, only a city with a different
        // weather code is accepted, so a move to a new city updates the weather. A null
        // city is always ignored.
        if (city != null && (currentLocation == null || !currentLocation.getWeatherCode().equals(city.getWeatherCode()))) {
            // Stored before the request so that repeated callbacks with the same weather code are
            // dropped by the check above.
            currentLocation = city;
            String weatherCode = city.getWeatherCode();
            requestWeather(weatherCode, false);
            // Persists the code as the last known city weather id in the settings.
            appData.setLastKnownCityWeatherId(weatherCode);
        }
    }
    
    @Override
	public void doResume() 
    {
    	super.doResume();
	}
	
    /**
     * With a pager already built this only opens the trips tab, and an empty or null list shows a
     * toast and does the same. Otherwise the start page comes from the "currentCity" argument, for
     * example "B" in {A,B,C} gives whatever indexOfCity returns for it. When "city_id_key" is set,
     * the pager uses the "city_codes_key" array, and tab 1 is selected only if that array contains
     * the target.
     */
    final void showTripCities(String[] cities, View rootView) {
        if (tripLoader == null) {
            if (cities==null || cities.length <= 0) {
            	Toast.makeText(AppContext.getContext(), R.string.no_future_trips, Toast.LENGTH_SHORT).show();
            	openCity("trips");
            }
            else {
                int start = 0;
                String city = null;
                if (getArguments() != null)
                {
                	city = getArguments().getString("currentCity");
                }
                if (city!=null && city.length() > 0)
                	start = ServerUrlValidator.indexOfCity (city, cities);
                
                String target = null;
                if(getArguments() != null)
                {
                	target = getArguments().getString("city_id_key");
                }
                String[] targets;
                if (target!=null) {
                    targets = getArguments().getStringArray("city_codes_key");
                    boolean found = false;
                    if (targets!=null) {
                        // The loop does not stop at the first match; any equal entry sets found.
                        for (int i=0;i<targets.length;i++) {
                            if (target.equals(targets[i]))
                                found =  true;
                        }
                    }
                    if (found) {
                        tabHost.setCurrentTab(1);
                    }
                }
                else {
                    targets = cities;
                }
                tripLoader = new WeatherPagerController(rootView, this, tripPager, targets, weatherRequester, weatherUpdater, start, target);
            }
        }
        else {
        	openCity("trips");
        }
    }
    
    final void refreshLocationWeather() {
        // The NoCityMessageTask is posted to the UI thread because this method may be called from
        // other threads.
        getActivity().runOnUiThread(new NoCityMessageTask(this));
    }
    
    /* Shows the city name in the activity's city text view. */
    final void setCityName(String cityName) {
        // The view is looked up in the activity, and a missing view makes this a no-op.
        TextView view = ViewHelper.findTextView(getActivity(), R.id.txt_city);
        if (view != null) {
        	view.setText(cityName);
        }
    }
    
    public Handler getHandler() {
        return handler;
    }

    /**
     * Indices follow the order tabs are added in initViews: 0 "current", 1 "trips", 2 "all".
     */
    public void selectTab(int tab) {
        tabHost.setCurrentTab(tab);
    }

	@Override
	public void onCityReady(ReverseGeoCodingCity city) {
		// Geocoding callback; the same filtering applies as for the city returned by subscribe in
		// initViews.
		handleCurrentCity(city);
	}
	

	public void selectCity(String cityCode) {
        // A tag already in loadingTabs is only shown again; any other tag goes through openCity.
        if (loadingTabs.contains(cityCode)) {
            showTab(cityCode);
        }
        else {
            openCity(cityCode);
        }
    	
    }
	
	/**
	 * Requests the weather for the city chosen in the search field.
	 */
	protected void searchWeather() {
	    if (currentCity == null || currentCity.m_aStringWeatherStation.length() == 0) {
	    	// Marks the search field with an error instead of requesting weather.
	    	citySearchView.setError(getString(R.string.weather_error_enter_city_name));
	    }
	    else {
	    	citySearchView.setError(null);
	    	
	        String weatherCode = currentCity.m_aStringWeatherStation;

	        if (DebugLog.isDebugEnabled()) {
	        	DebugLog.logDebug(TAG, "Requesting weather for: " + weatherCode);
	        }
	        // Saving the selection lets initViews restore it into the search field next time.
	        AppSettings.getInstance(AppContext.getContext()).setLastCity(currentCity);
	        showTab("all");
	        // The result is delivered to a WeatherCallback wrapping this fragment.
	        weatherRequester.requestWeather(new String[] {weatherCode}, 10, new WeatherCallback(this), false);
	    }
	}

	 public void showTab(String tag)
	{
		// When the fragment is detached, getActivity is null and nothing is posted.
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new TabAddRunnable(this, tag));
		}
	}


    /**
     * Runs a TabRemovalTask for the given tab on the UI thread while the fragment is added.
     * @param city
     */
    void openCity(String city) {
        // A null city is ignored as well.
        if (city != null )
			if ( isAdded()) {
                getActivity().runOnUiThread(new TabRemovalTask(this, city));
            }
    }

    public void showCityName(final String cityName) {
    	// On the handler's thread the text is set directly; from any other thread an
    	// ActivityTagCall is posted to the handler instead.
    	if (handler.getLooper()==Looper.myLooper()) {
            setCityName(cityName);
    	}
    	else {
    		
    		handler.post(new ActivityTagCall (this, cityName));
    	}
	}
    

    /********** Create the fragment and handle the panel and UI things **************/
    
 
    @Override
    public boolean hideOnDestroy() 
    {
    	return false;
    }

	@Override
	public void initActionBar() {
	}

	@Override
	public void initViews(View view) {
	}

	@Override
	public void initListeners(View view) {
	}

	@Override
	public boolean isAutoFullSwitch()
    {
		return false;
	}
	
	@Override
	public void initViews(View view, Bundle bundle) 
	{				
		ActionBar actionbar = getBaseActivity().getSupportActionBar();
    	actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(getString(R.string.service_weather));
		
		// Hands the title progress bar from this layout to the delegate.
		getDelegate().setProgressBar((ProgressBar)view.findViewById(R.id.progress_title));
		
		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // TabHost requires setup() before addTab when it is obtained with findViewById.
        tabHost.setup();
        // The add order here fixes the indices used by selectTab and setCurrentTab(1).
        tabHost.addTab(tabHost.newTabSpec("current"). setIndicator(createTabIndicator(AppContext.getContext(), getString(R.string.weather_tab_current_city),
                R.layout.my_trips_tab_bg_left)).setContent(R.id.tab_current_city));
        
        tabHost.addTab(tabHost.newTabSpec("trips"). setIndicator(createTabIndicator(AppContext.getContext(), getString(R.string.weather_tab_trips_cities), 
                R.layout.my_trips_tab_bg)).setContent(R.id.tab_trip_cities));

        tripPager = (ViewPager) view.findViewById(R.id.trip_cities_view_pager);
        tripPager.setRemoveViews(true);
        // Keeps one page on each side of the visible trip page alive.
        tripPager.setOffscreenPageLimit(1);
        tripPager.setXDiffToYDiffFactor(2.5f);
        tripPager.setPageMargin(7);
        tripPager.setPageMarginDrawable(R.drawable.weather_city_margin);
        
        citySearchView = (AutoCompleteTextView) view.findViewById(R.id.searchEDT);
        // The number of characters typed before suggestions appear: 1 in a Japanese locale, 3
        // otherwise.
        int length = LocaleUtils.isJapaneseLocale(getBaseActivity())? 1: 3;
        citySearchView.setThreshold(length);
        tabHost.addTab(tabHost.newTabSpec("all"). setIndicator(createTabIndicator(AppContext.getContext(), getString(R.string.weather_tab_all_cities),
                R.layout.my_trips_tab_bg_right)).setContent(R.id.tab_all_cities));
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(new WeatherTabChangeListener(this, view));
        
        // This list receives the forecast adapter in showWeather and is registered for a context
        // menu.
        tripList = (ListView) view.findViewById(android.R.id.list);
        registerForContextMenu(tripList);
		// Created before the geocoding subscription below, which can request weather at once
		// through handleCurrentCity.
		weatherRequester = new WeatherManager(appData);

        citySearchAdapter = new SuggestionAdapter<>(
                AppContext.getContext(), null);
        CitySelectionListener suggestionListener = new CitySelectionListener(this);
        CitySuggestionSource citySource = new CitySuggestionSource(AppConstants.getInstance().getCityDatabase());
        citySearchAdapter.bindAutoComplete(citySource, citySearchView, suggestionListener, getString(R.string.select_city));
    
        //mainly remove hint on touch
        citySearchView.setOnTouchListener(new HintClearTouchListener (this));
        citySearchView.setOnFocusChangeListener(new KeyboardHideFocusListener(this));
		// Restores the last searched city; if its id is empty, the home city is used, and if that
		// is empty too the field is left unchanged.
		currentCity = AppSettings.getInstance(getActivity()).getLastCity();
		
		if(currentCity.m_aStringCityId.length() > 0)
		{
			citySearchAdapter.resetText(currentCity.m_aStringName);
		}
		else
		{
			currentCity = AppSettings.getInstance(getActivity()).getHomeCity();
			if(currentCity.m_aStringCityId.length() > 0)
				citySearchAdapter.resetText(currentCity.m_aStringName);
		}
    
		
        // Check if we are requesting to show a trip.
        showCityName(getString(R.string.weather_getting_current_location_weather));
        // Without arguments, hasTrip keeps its default of false.
        if (getArguments() != null)
        {
			tripId = getArguments().getString("tripID");
        	if (tripId!=null && tripId.length() > 0)
		    {
            	hasTrip = true;
		    }
	    	else
	    		hasTrip = false;
        }
        // The city returned by subscribe is handled like a callback result; null is ignored by
        // handleCurrentCity.
        handleCurrentCity(GeocodingListenerManager.getInstance(getActivity()).subscribe(this));
        
        if( hasTrip )
        	loadTrips( view );
    	// A missing network only shows a toast; setup continues.
    	if( !NetworkUtils.isNetworkConnected(AppContext.getContext()) )
        {
            String errorMessage = AppContext.getContext().getString(R.string.error_no_network);
            Toast.makeText(AppContext.getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
        
		// SavedCityLoader runs half a second later on the handler.
		handler.postDelayed(new SavedCityLoader(this), 500);
        
		allCitiesList = (ListView) view.findViewById(R.id.all_cities_list);
        // weatherUpdater was created in onCreate, which runs before onCreateView calls this
        // method.
        weatherUpdater.setListener(this);
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = AppSettings.getInstance(AppContext.getContext());
		// Created here because initViews, called later from onCreateView, uses it.
		weatherUpdater = new UnitPreferenceListener(this, appData);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        
	    // Item ids 1, 2 and 4 are the cases handled in onOptionsItemSelected.
	    menu.add(0, 1, 0, R.string.menu_settings).setIcon(
	    		android.R.drawable.ic_menu_preferences);
	    menu.add(0, 2, 0, R.string.menu_home).setIcon( R.drawable.ic_menu_home);
	    menu.add(0, 4, 0, R.string.menu_about).setIcon( R.drawable.ic_menu_help);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.weather, container, false);
		
		initViews(rootView, savedInstanceState);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribes from geocoding, then disposes the unit listener and clears it, so
		// showWeather recreates one if a late result arrives.
		GeocodingListenerManager.getInstance(getActivity() ).removeListener(this);		
		if( weatherUpdater != null){
			weatherUpdater.dispose();
			weatherUpdater = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings, About and Up fall through to the superclass after acting; Home records a
		// screen event and returns true.
		switch (item.getItemId()) 
		{
		case 1:
		{
			((MainActivity)getBaseActivity()).openSettings(null );
			break;
		}
		case 2:
		{
			getDelegate().trackScreen( getLocalApp(), "MenuHome");
			goToHome();
			return true;
		}
		case 4:
		{
			((MainActivity)getBaseActivity()).openAbout(null);
			break;
		}
	    case android.R.id.home:
			getBaseActivity().onBackPressed();
	      break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() 
	{	
		// Cleared so that the next loadTripWeather builds a fresh trip pager.
		tripLoader = null;
	    super.onPause();
	}

	@Override
	public void onResume() 
	{
		weatherUpdater.refresh();
        // Loads the trip cities for the current date of the sync status.
        loadTripWeather(TripUtils.getCityIdsOnDate(appData.getSyncStatus().currentDate()), getView());
		super.onResume();
	}

	@Override
	public void onIndexSelected(int seconds)
	{
		// Posts a WeatherRefreshTask to the handler.
		handler.post(new WeatherRefreshTask(this));
	}
}
