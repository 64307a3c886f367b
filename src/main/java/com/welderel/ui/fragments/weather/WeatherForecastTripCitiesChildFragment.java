/*
 * Shows a trip's cities in a ViewPager with a fading title and wrap-around arrows. loadContent
 * reads the trip id from the arguments and takes the trip's city ids, or uses CityNamesLoadTask
 * when there is no id; showCities posts a CityListUpdater with the ids. Weather results arrive in
 * onResult, which also looks up the cities' locations. ForecastRefreshRunnable then applies them
 * on the handler through setRecords, which feeds the pager adapter, shows the arrows only for two
 * or more pages and refreshes the title.
 */
package com.welderel.ui.fragments.weather;

import com.nineoldandroids.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.ItineraryLookup;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.TripRepository;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.util.Arrays;
import java.util.Map;

public class WeatherForecastTripCitiesChildFragment extends WeatherForecastBaseChildFragment implements ViewPager.OnPageChangeListener, WeatherResultListener {
    ViewPager pager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    TextView titleView;
    View noTripsView;
    /**
     * Page last chosen by the arrows; swipes do not update it.
     */
    int currentPage;
    CityPagerAdapter pagerAdapter;
    /**
     * Reset to 0 by showCities for each new city list.
     */
    int selectedPosition;
    /**
     * Locations for the city ids of the latest weather result, filled in onResult.
     */
    Map<String, Location> cityLocations;

    String selectedCityCode;

    /**
     * Created once per instance; setRecords attaches them again on every result.
     */
    private View.OnClickListener leftArrowListener = new LeftArrowClickListener(this);
    private View.OnClickListener rightArrowListener = new RightArrowClickListener(this);
    private String tripId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_forecast_child_trip_cities;
    }

    public static WeatherForecastTripCitiesChildFragment newInstance(Bundle args) {
        WeatherForecastTripCitiesChildFragment fragment = new WeatherForecastTripCitiesChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null for a null map or an unknown city.
     */
    final WeatherRecord lookupRecord(String city, RecordMap<WeatherRecord> records) {
        WeatherRecord record = null;
        if (records != null) {
            record = records.get(city);
        }
        return record;
    }

    /*
     * Implement WeatherResultListener
     */
    @Override
    public void onResult(int type, RecordMap<WeatherRecord> records, boolean completed) {
        // The map's keys are copied into a String[] for the location lookup, e.g. keys {"A", "B"}
        // give String[]{"A", "B"}. This runs in the callback itself; only the records are handed
        // to the handler.
        DebugLog.logDebug(getLogTag(), "Got weather response ");
        cityLocations = ItineraryLookup.getLocationsByCityIds(Arrays.copyOf(records.keys()
                .toArray(), records.keys().toArray().length, String[].class));
        handler.post(new ForecastRefreshRunnable(this, records));
    }

    @Override
    public void onError(int statusCode) {
    }

    /**
     * Feeds the records to the pager adapter first, because the arrow visibility depends on its
     * new count. Fewer than two pages make both arrows INVISIBLE, which keeps their space; two or
     * more show them.
     */
    final void setRecords(RecordMap<WeatherRecord> records) {
        pagerAdapter.applyResult(records);
        int visible = View.VISIBLE;
        if (pagerAdapter.getCount() < 2) {
            visible = View.INVISIBLE;
        }
        if (leftArrow != null) {
            leftArrow.setOnClickListener(leftArrowListener);
            leftArrow.setVisibility(visible);
        }
        if (rightArrow != null) {
            rightArrow.setOnClickListener(rightArrowListener);
            rightArrow.setVisibility(visible);
        }
        // Update the title.
        updateTitle();
    }

    /**
     * If city ids are given then show them directly, otherwise load the cities in the background.
     */

    private void loadCities(String[] trimmedCityIds) {

        // A null array starts CityNamesLoadTask in the background; any other array, even an empty
        // one, is shown directly.
        if (trimmedCityIds == null) {
            CityNamesLoadTask task = new CityNamesLoadTask(this);
            task.execute((Void) null);
        } else {
            showCities(trimmedCityIds);
        }
    }

    /**
     * Resets selectedPosition to 0 and posts CityListUpdater with the ids; a null array hides the
     * pager and shows the no-trips text instead.
     */
    final void showCities(String[] trimmedCityIds) {
        if (trimmedCityIds != null) {
            selectedPosition = 0;
            String selectedCity = null;
            if (selectedCity != null && selectedCity.length() > 0) {
                selectedPosition = ServerUrlValidator.indexOfCity(selectedCity, trimmedCityIds);
            }
            handler.post(new CityListUpdater(this, trimmedCityIds));
        } else {
            // Show warning text
            pager.setVisibility(View.GONE);
            noTripsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes a clone of the ids to the shared loader; trimmedCityIds must not be null.
     */
    final void requestWeather(String[] trimmedCityIds) {

        WeatherManager loader = getWeatherLoader();

        loader.requestWeather(trimmedCityIds.clone(), 1, new WeakWeatherResultListener(
                this), false);
    }

    private void loadTripCities() {
        Itinerary trip = TripRepository.findTrip(tripId);
        String[] cityIds = ServerUrlValidator.getCityIds(trip);
        loadCities(cityIds);
    }

    /**
     * Page selection listener. Updates the title on the header.
     */
    @Override
    public void onPageSelected(int position) {
        updateTitle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*
     * Update the page title, fading out the old one when the title is visible.
     */
    private void updateTitle() {
        // Takes the name of the pager's current page. An INVISIBLE title gets the text at once;
        // otherwise a 100 ms fade to alpha 0 runs and TextFadeListener receives the new name.
        String name = pagerAdapter.getCityName(pager.getCurrentItem());
        if (titleView.getVisibility() == View.INVISIBLE) {
            titleView.setText(name);
        } else {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(titleView, "alpha", new float[]{0.0f}).setDuration(100);
            fadeOut.addListener(new TextFadeListener(this, name));
            fadeOut.start();
        }
    }

    @Override
    protected void initViews(View rootView) {
        pager = (ViewPager) rootView.findViewById(R.id.weather_forecast_child_cities_view_pager);
        pager.setOnPageChangeListener(this);
        leftArrow = (ImageView) rootView.findViewById(R.id.weather_forecast_child_cities_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.weather_forecast_child_cities_right_arrow);
        titleView = (TextView) rootView.findViewById(R.id.weather_forecast_child_cities_title);
        noTripsView = rootView.findViewById(R.id.no_trips_text);
    }

    @Override
    protected void loadContent() {
        // Without arguments nothing loads. A non-empty trip id loads that trip's cities; otherwise
        // CityNamesLoadTask supplies them.
        if (getArguments() != null) {
            tripId = getArguments().getString("trip_id_key");
            if (tripId != null && tripId.length() > 0) {
                loadTripCities();
            } else {
                loadCities(null);
            }
        }
    }

    /**
     * Moves one page forward and wraps after the last; with fewer than two pages it does nothing.
     * Example with 3 pages: page 1 goes to 2, and page 2 wraps to 0.
     */
    public void nextPage() {
        int total = pagerAdapter.getCount();
        if (total >= 2) {
            int page = pager.getCurrentItem() + 1;
            if (page < total) {
                page = DataStreams.clampInt(0, page, total - 1);
            } else {
                page = 0;
            }
            currentPage = page;
            pager.setCurrentItem(page, true);
        }
    }

    /**
     * Example with 3 pages: page 1 goes to 0, and page 0 wraps to 2.
     */
    public void previousPage() {
        int total = pagerAdapter.getCount();
        if (total >= 2) {
            int page = pager.getCurrentItem() - 1;
            if (page < 0) {
                page = total - 1;
            } else {
                page = DataStreams.clampInt(0, page, total - 1);
            }
            currentPage = page;
            pager.setCurrentItem(page, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        WeatherManager weatherManager = getWeatherLoader();
        if (weatherManager != null) {
            weatherManager.isRunning(1);
        }
    }
}
