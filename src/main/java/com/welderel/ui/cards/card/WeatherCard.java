/*
 * Shows a weather card with a horizontal strip of city names above a pager of per-city forecasts.
 * getView creates the WeatherManager, registers for preference changes and requests weather for
 * the model's city codes. Each result goes through the card's Handler, which hides the progress
 * view and then either builds strip and pager in showRecords or removes the card when the result
 * is null. Index 0 of the records list is treated as the current-location slot. Location updates
 * rewrite the model's cities and codes and request again, and updateCard reloads when cities
 * change, after a no-connectivity state, or while location permission holds.
 */
package com.welderel.ui.cards.card;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.PermissionChecker;
import com.galletix.utils.DateFormatter;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.ItineraryLookup;
import com.welderel.LocalApplication;
import com.welderel.PageSelectionListener;
import com.welderel.R;
import com.welderel.TouchClickViewPager;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherCard extends Card implements SharedPreferences.OnSharedPreferenceChangeListener,  PageSelectionListener {
    private static final String TAG = WeatherCard.class.getName();
    
    /**
     * City ids sent with each weather request, in display order; initCityCodes rebuilds them from
     * the model cities' descriptions, while addCity rewrites them directly.
     */
    private String[] cityCodes;
    private WeatherCardModel model;
	View rootView;
    LinearLayout cityContainer;
    TouchClickViewPager cityPager;
    private WeatherCityPageListener pageListener;
    private View progressView;
	private WeatherManager weatherService ;
	private Handler handler = new Handler();
	/**
	 * Records in page order, rebuilt by showRecords; onPageRequested indexes it by page position,
	 * so pages and records must stay aligned.
	 */
	List<WeatherRecord> records = new ArrayList<WeatherRecord>();
	/**
	 * Down coordinates of the current pager touch, written on ACTION_DOWN by
	 * WeatherPagerTouchListener and compared on later moves.
	 */
	float touchStartX;
	float touchStartY;

    public WeatherCard(WeatherCardModel model) {
        super(model);
        this.model = model;
        initCityCodes();
    }

    /**
     * The i-th code is the i-th model city's description, which holds that city's weather id.
     */
    private void initCityCodes() {
        String[] codes = new String[model.cities.size()];
        for (int i=0; i<codes.length; i++) {
        	codes[i] = model.cities.get(i).description;
        }
        cityCodes = codes;
    }

    @Override
    protected void doRefresh() {
    	// Only records the permission in the model; updateCard reads it to decide whether to
    	// reload.
    	model.coarseLocationGranted = PermissionChecker.hasPermission(homeActivityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    protected long getRefreshDelay() {
    	return 0;
    }

    @Override
    protected String getSimpleCardName() {
    	return "WeatherCard";
    }

    @Override
    protected View getView(Context context)
    {
    	// The service exists only from here on, so loadWeather before getView sends no request.
    	weatherService = new WeatherManager(AppSettings.getInstance(context));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered here and unregistered in onDestroy, so the card hears temperature-setting
        // changes only while its view lives.
        preferences.registerOnSharedPreferenceChangeListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View cardView = inflater.inflate(R.layout.weather_card, null);
        rootView = cardView.findViewById(R.id.weather_card_root_view);
        progressView = cardView.findViewById(R.id.progress_view);
        CardViewUtils.setTitleText(context.getText(R.string.weather_title), cardView);
        HorizontalScrollView scroll = (HorizontalScrollView) cardView.findViewById(R.id.wether_card_cities_scroll);
        scroll.setHorizontalScrollBarEnabled(false);
        // That listener consumes every touch, so the user cannot scroll the city strip directly;
        // only the page listener scrolls it.
        scroll.setOnTouchListener(new WeatherScrollTouchListener(this));
        cityContainer = (LinearLayout) cardView.findViewById(R.id.wether_card_cities_container);
        cityPager = (TouchClickViewPager) cardView.findViewById(R.id.horizontal_pager);
        cityPager.setOnTouchClickListener(this);
        pageListener = new WeatherCityPageListener(cityContainer);
        cityPager.setOnPageChangeListener(pageListener);
        loadWeather(cityCodes);
        installPagerTouchListener();

        return cardView;
    }
    
    private void installPagerTouchListener() {
    	//pager must receive touch events first, before scroll otherwise 'disallowIntercept' is not reached
    	cityPager.setOnTouchListener(new WeatherPagerTouchListener(this));
    }

	/**
	 * Rebuilds the strip and pager from scratch; it touches views, so it runs from
	 * WeatherUpdateRunnable through the handler.
	 */
	void showRecords(Context context, final RecordMap<WeatherRecord> map) {
		records.clear();
		cityContainer.removeAllViews();
		pageListener.reset();
		boolean currentLocationGranted = PermissionChecker.hasPermission(homeActivityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION);
		
		for(WeatherRecord r : map.values()) {
			records.add(r);
		}
		
		// Without location permission the first record is also inserted at index 0 as the
		// current-location slot, so it shows twice; e.g. records [A, B] become [A, A, B].
		if (!currentLocationGranted && map.values().iterator().hasNext()){
			records.add(0, map.values().iterator().next());			
		}	
		
		// When several cities are dismissed, the last one in the list is the one marked.
		String dismissedCity = null;
		for(int i = 0; i < model.cities.size(); i ++)
		{
			if(model.cities.get(i).dismissed) 
				dismissedCity = model.cities.get(i).description;
		}
		List<String> cityIds = new ArrayList<String>(records.size());
		for (WeatherRecord rec : records){
			cityIds.add(rec.getWeatherId());
		}		
		// A location found for a record's id overrides the record's own city name as the label.
		Map<String, Location> locations = ItineraryLookup.getLocationsByCityIds(cityIds.toArray(new String[cityIds.size()]));		
		for(int i = 0; i < records.size(); i ++)
		{
			WeatherRecord r = records.get(i);
			String city = r.getCityName();
			if(locations.get(r.getWeatherId()) != null)
			{
				city = r == null ? null : locations.get(r.getWeatherId()).getCity();			 
			}
			TextView cityView = (TextView) LayoutInflater.from(context).inflate(R.layout.weather_card_city_text_view, cityContainer, false);
			cityView.setText(city);
			// Page 0 is styled as selected, matching the page listener's reset selection at 0; it
			// reads "Current Location" only when permission is missing.
			if(i == 0)
			{
				String currentLocationName = "Current Location";
				if(!currentLocationGranted)
				{
					cityView.setText(currentLocationName);
				}
				cityView.setTextAppearance(context, R.style.TextAppearance_13);
				cityView.setTextColor(context.getResources().getColor(R.color.color_t2));
			}
			// The dismissed city gets a home icon, except at slot 0 when that slot is the
			// duplicated current-location entry.
			if(dismissedCity != null && dismissedCity.equals(r.getWeatherId()))
			{
				if (currentLocationGranted || i != 0) {
					cityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clock_home_icon, 0, 0, 0);
				}
			}
			// Each label, when touched, scrolls the pager to its own index.
			cityView.setOnTouchListener(new WeatherCityTouchListener(this, i));
			// Labels are capped at 80% of the screen width less 20 dp; e.g. a 1080 px screen where
			// 20 dp is 60 px gives (1080 - 60) * 0.8 = 816 px.
			cityView.setMaxWidth((int)((LocalApplication.screenWidth - DisplayUtils.dipToPx(20)) * 0.8));
			cityContainer.addView(cityView);
		}
		WeatherCardPagerAdapter adapter = new WeatherCardPagerAdapter(this, context, records);
		cityPager.setAdapter(adapter);

		// cityIds has one entry per record, so this fires only when the result map held no
		// records.
		if (cityIds.isEmpty()){
			doShowNoConnectivityError();
		}
	}

	void hideProgress()	{
		progressView.setVisibility(View.GONE);
	}
	
	final DateFormatter getIconFont(Context context)
	{
		return DateUtils2.createFormatterFromStyle(context, DateFormatPattern.longDayOfWeek);
	}
	
	final DateFormatter getLabelFont(Context context)
	{
		return DateUtils2.createFormatterFromStyle(context, DateFormatPattern.shortDayOfWeek);
	}
	
	final DateFormatter getTitleFont(Context context)
	{
		return DateUtils2.createFormatterFromStyle(context, DateFormatPattern.monthDayYearLocale);
	}
	
	String formatTemperatures(int high, int low)
	{
		// E.g. 25 and 14 give "25°/14°", formatted in the default locale.
		return String.format(Locale.getDefault(), "%d\u00B0/%d\u00B0", high, low);
	}
	
	private void loadWeather(String[] codes)
	{
		if(weatherService != null)weatherService.requestWeather(codes, 11, new WeatherCallback(this), false);
	}

    @Override
    protected void updateCard(CardData newModel)
    {
    	WeatherCardModel newWeatherModel = (WeatherCardModel) newModel;
    	// True only when both the old and the new model have permission, and then the card reloads
    	// on every update.
    	boolean coarseLocationGranted = newWeatherModel.coarseLocationGranted && this.model.coarseLocationGranted;
        if (isModelChanged(newWeatherModel) || isInNoConnectivityState || coarseLocationGranted) {        	
        	// The error view is hidden before the reload so the new result can show.
        	if (isInNoConnectivityState){
        		doHideNoConnectivityError();
        	}
        	this.model = (WeatherCardModel) newModel;
     		// Codes are rebuilt from the new model, discarding any order addCity had set.
     		initCityCodes();
       		loadWeather(cityCodes);
        }
    }

	void scrollToPage(int position) {
		cityPager.setCurrentItem(position, true);
	}
	
	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		if ("weather-temperature".equals(key)) {
			// A temperature-setting change rebuilds the pager adapter from the existing records,
			// without a new weather request.
			handler.post(new WeatherAdapterRunnable(this));
		}
	}
	
	void onRecordsLoaded(RecordMap<WeatherRecord> map) {
		// When the home activity is gone the result is dropped: the progress view stays and the
		// card is not removed.
		Context context = homeActivityRef.get();
		if (context != null) {
			handler.post(new WeatherUpdateRunnable(this, map, context));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Uses the application context, since the activity may already be gone, to unregister what
		// getView registered.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onPageRequested(int pageRequested){
		// Without permission page 0 is only the current-location placeholder, so tapping it opens
		// nothing.
		if (pageRequested == 0 && !PermissionChecker.hasPermission(homeActivityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION)){
			return;
		}
		Bundle extras = new Bundle();
		// The current city is left out of the list passed on; the selected id is the tapped
		// page's record. For example, [cur, A, B] passes [A, B], and page 2 selects B.
		if (isCurrentLocationListed()){
			String[] cityFirstPageCodes = new String[cityCodes.length -1];
			for (int i = 1; i < cityCodes.length; i ++){
				cityFirstPageCodes[i-1] = cityCodes[i];
			}
			extras.putStringArray("city_codes_key", cityFirstPageCodes);			
		}else{
			extras.putStringArray("city_codes_key", cityCodes);
		}
		// Records and pages share indices, so the tapped page's record gives the selected city id.
		extras.putString("city_id_key", records.get(pageRequested).getWeatherId());
		Intent intent = new Intent(homeActivityRef.get(), WeatherForecastRootActivity.class);
		intent.putExtras(extras);
		homeActivityRef.get().startActivity(intent);
	}
	
	/**
	 * Moves the location's city to position in model.cities and to the front of cityCodes, then
	 * requests weather again. The loop runs backwards so removing by index never shifts entries
	 * still to visit; e.g. codes [X, L, Y] with L added become [Y], then [X, Y], then [L, X, Y].
	 */
	public void addCity(Location location, int position) {		
		List<String> newCityIds = new ArrayList<String>();
		for(int i = Math.min(cityCodes.length, model.cities.size()) - 1; i >= 0; i--)
		{
			String code = cityCodes[i];
			if (model.cities.get(i).description.equalsIgnoreCase(location.getCityId())) {
				model.cities.remove(i);
			}
			if (!code.equals(location.getCityId())) {
				newCityIds.add(0, code);
			}
		}
		
		CardTextInfo city = new CardTextInfo();
		city.title = location.getCity();
		city.description = location.getCityId();
		// position is an index into model.cities after the removal above and must not exceed its
		// size; in cityCodes the city always goes first.
		model.cities.add(position, city);
		newCityIds.add(0, location.getCityId());
		cityCodes = newCityIds.toArray(new String[newCityIds.size()]);
		loadWeather(cityCodes);
	}

	/**
	 * True when the geocoder's current city id is among cityCodes; false when no current city is
	 * known.
	 */
	public boolean isCurrentLocationListed() {
		GeocodingListenerManager mngr = GeocodingListenerManager.getInstance((Context)homeActivityRef.get());
		ReverseGeoCodingCity city = mngr.getCurrentCity();
		if (city != null) {
			Location location = new Location(city);
			for(int i = 0; i < cityCodes.length; i++)
			{
				if (cityCodes[i].equals(location.getCityId())) {
					return true; 
				}
			}
		}
		return false;
	}
	
	@Override
	public void onCurrentLocationUpdated(ReverseGeoCodingCity city) {
		// Acts only when forced or when permission is missing; with permission and no force,
		// location updates are ignored.
		if (model.forceUpdate || !model.coarseLocationGranted) {
			Location location = new Location(city);
			removeCity(location);
			addCity(location, 0);
		}
	}
	
	private void removeCity(Location location) {
		String locationToRemove = location.getCity();		
		if (PermissionChecker.hasPermission(homeActivityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION) && records.size() >= 2){
			// In Weather service we use current location city name, E.g Sacramento.
			// To prevent case of showing the same city twice we check if the resolved 
			// name of the current location city is already in the recoreds. (E.g. if the user 
			// has Sacramento in his list)
			if (records.get(0).getCityName().equals(records.get(1).getCityName())){
				records.remove(0);	
			}
		}
		// address ends as the index of the last city whose title matches; 0 means no match or a
		// match at the front, and then nothing more is removed.
		int address = 0;
		for(int i = 0; i < model.cities.size(); i ++)
		{
			if(model.cities.get(i).title.equals(locationToRemove)) address = i;
		}
		if(address == 0 || address == model.cities.size()){
			return;
		}			
		// Removes every non-dismissed city before the match, going backwards so lower indices stay
		// valid; e.g. [A, B*, C, L] with B dismissed and L matched at 3 leaves [B*, L].
		for (int i = model.cities.size() - 1; i >= 0; i--) {
			if(i < address && !model.cities.get(i).dismissed) model.cities.remove(model.cities.get(i));
		}
	}
	
	private boolean isModelChanged(final WeatherCardModel newModel) {
		// Only the city count and the ids (descriptions) are compared, in order, so title or
		// dismissed changes alone do not trigger a reload.
		if (model.cities.size() != newModel.cities.size()) {
			return true;
		} 
		for(int i = 0; i < model.cities.size(); i++)
		{
			CardTextInfo oldCity = model.cities.get(i);
			CardTextInfo newCity = newModel.cities.get(i);
			if(!StringUtils.equalsNullSafe(oldCity.description, newCity.description)) {
				return true;
			}
		}
		return false;
	}
}
