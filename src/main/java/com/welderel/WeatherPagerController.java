/*
 * Drives a city weather pager. The constructor wires two title views, a title flipper and the
 * pager to a WeatherCityPagerAdapter, then requests the cities' records. onResult looks up city
 * locations and posts a WeatherLoadedRunnable to the screen's handler. That runnable calls
 * applyWeatherRecords, which filters the pages, sets the arrows and updates the title. Page
 * changes from the arrows or from swipes flip the title. The adapter shares selectedPage,
 * initialPageIndex, preferredCity, cityLocations and settingsAdapter with this controller.
 */
package com.welderel;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galletix.schemas.itinerary.Location;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WeatherPagerController implements WeatherResultListener, OnPageChangeListener {

    private static final String logTag = WeatherPagerController.class.getSimpleName();

    /**
     * The screen is held weakly and stays null when none is passed; the methods that read it then
     * skip their screen work.
     */
    private WeakReference<WeatherActivity> activityRef;

    private View.OnClickListener previousClickListener = new WeatherPrevClickListener(this);

    private View.OnClickListener nextClickListener = new WeatherNextClickListener(this);

    private TextView cityTitleOne;
    private TextView cityTitleTwo;
    private ViewFlipper titleFlipper;

    private final WeatherCityPagerAdapter cityAdapter;

    ViewPager cityPager;
    private WeatherManager weatherService;

    /**
     * Page last chosen by refreshCities or the arrows; refreshCities sets -1 when there are no
     * pages.
     */
    int selectedPage;
    String preferredCity;
    /**
     * Requested start page; the adapter lowers it while it points past the end of the shrinking
     * name list.
     */
    int initialPageIndex;

    final UnitSettings settingsAdapter;
    /**
     * Filled by onResult from the record keys and read by the adapter to format city titles.
     */
    Map<String, Location> cityLocations;

    public WeatherPagerController(View listRoot, WeatherActivity activity, ViewPager pager, String[] cities,
            WeatherManager weatherService, UnitSettings settingsAdapter, int selected, String preferredCity) {

        if (activity != null) {
            this.activityRef = new WeakReference<WeatherActivity>(activity);
        }

        cityTitleOne = (TextView) listRoot.findViewById(R.id.txt_trip_city_1);
        cityTitleTwo = (TextView) listRoot.findViewById(R.id.txt_trip_city_2);
        cityTitleOne.setText("");
        cityTitleTwo.setText("");

        titleFlipper = (ViewFlipper) listRoot.findViewById(R.id.trip_city_city_title_flipper);
        titleFlipper.setDisplayedChild(0);

        cityAdapter = new WeatherCityPagerAdapter(this, cities);
        cityPager = pager;
        cityPager.setAdapter(cityAdapter);
        cityPager.setOnPageChangeListener(this);

        this.weatherService = weatherService;

        // Example: selected 7 with 3 cities gives 2; a null city array gives -1.
        this.initialPageIndex = DataStreams.clampInt(-1, selected, cities == null ? -1 : cities.length - 1);

        this.preferredCity = preferredCity;

        // The check comes after the pager already holds the adapter, but before any weather
        // request is sent.
        if (settingsAdapter == null) {
            throw new IllegalArgumentException("settingsAdapter may not be null");
        }

        this.settingsAdapter = settingsAdapter;
        requestWeather(cities);
    }

    private void updateCityTitle(Activity activity) {
        final String name = this.cityAdapter.getCityName(cityPager.getCurrentItem());
        setCityTitle(activity, name);
    }

    /**
     * Fades between the flipper's two title views. flipperChild is the other child: (|shown| + 1)
     * & 1 turns 0 into 1 and 1 into 0. If the view picked as new is still empty, the name is
     * written there with no flip. Otherwise the name goes into the other view and the flipper
     * switches to flipperChild, fading out over 220 ms and in over 300 ms.
     */
    private void setCityTitle(Activity activity, final String cityName) {
        if (activity != null) {
            TextView txtCityTitleNew;
            TextView txtCityTitleOld;
            final int flipperChild = Math.abs(titleFlipper.getDisplayedChild()) + 1 & 1;
            if (flipperChild == 0) {
                txtCityTitleNew = cityTitleTwo;
                txtCityTitleOld = cityTitleOne;
            } else {
                txtCityTitleNew = cityTitleOne;
                txtCityTitleOld = cityTitleTwo;
            }

            if (StringUtils.isEmpty(txtCityTitleNew.getText())) {
                txtCityTitleNew.setText(cityName);
            } else {
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(220);
                anim.setInterpolator(new AccelerateInterpolator(1.0f));
                Animation inAnim = new AlphaAnimation(0.0f, 1.0f);
                inAnim.setDuration(300);
                inAnim.setInterpolator(new AccelerateInterpolator(1.0f));
                titleFlipper.setOutAnimation(anim);
                titleFlipper.setInAnimation(inAnim);
                txtCityTitleOld.setText(cityName);
                titleFlipper.setDisplayedChild(flipperChild);
            }
        }
    }

    /**
     * Runs only while the screen exists and is added. The arrows are shown only with two or more
     * pages, which matches the two-page minimum the page methods need. Their listeners are set
     * again on each call.
     */
    void applyWeatherRecords(RecordMap<WeatherRecord> records) {

        final WeatherActivity activity = getWeatherActivity();

        if (activity != null && activity.isAdded()) {

            this.cityAdapter.refreshCities(records);

            //update nav buttons visibility
            final int visibility = this.cityAdapter.getCount() > 1
                    ? View.VISIBLE
                    : View.INVISIBLE;

            final View leftArrow = activity.getView().findViewById(R.id.left_arrow);
            if (leftArrow != null) {
                leftArrow.setOnClickListener(this.previousClickListener);
                leftArrow.setVisibility(visibility);
            }

            final View rightArrow = activity.getView().findViewById(R.id.right_arrow);
            if (rightArrow != null) {
                rightArrow.setOnClickListener(this.nextClickListener);
                rightArrow.setVisibility(visibility);
            }
            updateCityTitle(activity.getActivity());
        }
    }

    private void requestWeather(String[] cities) {
        // Without cities there is nothing to request.
        if (cities == null) {
            return;
        }
        final WeakWeatherResultListener listener = new WeakWeatherResultListener(this);
        // The array is cloned, so the service gets its own copy, apart from the caller's array.
        this.weatherService.requestWeather(cities.clone(), 1, listener, false);
    }

    static WeatherRecord findRecordForCity(String cityName, RecordMap<WeatherRecord> records) {
        return records == null ? null : records.get(cityName);
    }

    final WeatherActivity getWeatherActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }

    /**
     * Wraps from the last page to the first; e.g. with 3 pages, current page 2 gives 3, which is
     * out of range, so the pager goes to 0. Fewer than two pages does nothing.
     */
    public void goToNextPage() {
        final int pageCount = cityAdapter.getCount();
        if (pageCount >= 2) {
            final int page = this.cityPager.getCurrentItem() + 1;
            this.selectedPage = page < pageCount
                    ? DataStreams.clampInt(0, page, pageCount - 1)
                    : 0;
            this.cityPager.setCurrentItem(this.selectedPage, true);
        }
    }

    /**
     * Wraps from the first page to the last; e.g. with 3 pages, current page 0 gives -1, so the
     * pager goes to 2.
     */
    public void goToPreviousPage() {
        final int pageCount = cityAdapter.getCount();
        if (pageCount >= 2) {
            final int page = this.cityPager.getCurrentItem() - 1;
            this.selectedPage = page < 0
                    ? pageCount - 1
                    : DataStreams.clampInt(0, page, pageCount - 1);
            this.cityPager.setCurrentItem(this.selectedPage, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Ignores position and takes the title from the pager's current item; with no screen,
     * setCityTitle gets null and leaves the title alone.
     */
    @Override
    public void onPageSelected(final int position) {
        final WeatherActivity activity = getWeatherActivity();
        updateCityTitle(activity == null ? null : activity.getActivity());
    }

    /**
     * Walks the pager's children by index up to the page count and skips missing ones, so each
     * shown forecast list redraws its rows.
     */
    public void invalidateDayLists() {
        final int pageCount = this.cityAdapter.getCount();
        for (int index = 0; index < pageCount; index++) {
            final View page = this.cityPager.getChildAt(index);
            if (page != null) {
                final View listView = page.findViewById(R.id.day_weather_list);
                if (listView instanceof ListView) {
                    ((ListView) listView).invalidateViews();
                }
                page.invalidate();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    /**
     * Locations are looked up before the post, so cityLocations is ready when the runnable formats
     * titles. With no screen, the records are dropped.
     */
    @Override
    public void onResult(final int reqId, RecordMap<WeatherRecord> records, final boolean completeResult) {
        DebugLog.logDebug(logTag, "Got weather response ");

        this.cityLocations = ItineraryLookup.getLocationsByCityIds(records.keys().toArray(new String[records.keys().size()]));

        final WeatherActivity activity = getWeatherActivity();
        if (activity != null) {
            activity.getHandler().post(new WeatherLoadedRunnable(this, records));
        }
    }

    /**
     * On failure the "trips" city view is still opened, but no records are applied, so the pager
     * keeps its current pages.
     */
    @Override
    public void onError(final int reqId) {
        final WeatherActivity activity = getWeatherActivity();
        if (activity != null) {
            activity.openCity("trips");
        }

        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(logTag, "Got error. Code: " + reqId);
    }
}
