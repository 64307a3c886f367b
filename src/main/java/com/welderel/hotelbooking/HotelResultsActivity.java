/*
 * Shows the hotel availability results for the search parameters passed in the launching intent.
 * onCreate builds the search provider, image loader and list adapter, then starts a booking
 * request; onResult appends the returned hotels and posts the UI updates to the handler. A cached
 * response triggers a follow-up request that carries the cache key and session token. The sort and
 * name-search panels are toggles that close each other and change the provider's sort order or
 * filters, while results from the filters screen replace or reset the filter options. A separate
 * landmark lookup supplies a default landmark, and getHighPriorityKeys gives the image loader the
 * image URLs of the visible rows.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.galletix.booking.BookingCallback;
import com.galletix.booking.BookingRequest;
import com.galletix.booking.BookingResponse;
import com.galletix.booking.HotelAvailability;
import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.booking.HotelBookingData;
import com.galletix.booking.HotelSearchResponse;
import com.galletix.schemas.itinerary.Landmark;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.BitmapLoader;
import com.welderel.utils.cache.CacheConfig;
import com.welderel.utils.cache.CacheController;
import com.welderel.utils.cache.HighPriorityKeyProvider;
import com.welderel.webservices.LandmarkListener;
import com.welderel.webservices.LandmarkSearch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class HotelResultsActivity extends RootActivity implements BookingCallback, HighPriorityKeyProvider<String>, LandmarkListener {


    private static final String TAG = HotelResultsActivity.class.getName();

    /**
     * Created by the first search and reused after that. Later searches only change its URL, so
     * the session token set in setCacheParams carries over to the next request.
     */
    private BookingRequest availabilityFetcher = null;
    /**
     * Collects every hotel received so far, across all responses, including those from cached
     * follow-up requests.
     */
    private List<HotelAvailability> hotels = new LinkedList<HotelAvailability>();
    HotelAvailabilityRequestParams requestParams;
    HotelBookingData bookingData;
    HotelSearchProvider searchProvider;
    HotelListAdapter adapter;
    private CacheController<String, Void, Bitmap> imageLoader;

    // Search by name and sort by panels visibility flag
    boolean searchPanelVisible;
    /**
     * At most one of the two panels is open, because opening either one closes the other.
     */
    boolean sortPanelVisible;
    EditText searchEdit;

    ProgressBar progressBar;
    /**
     * Loaded the first time the sort panel opens and reused after that; the slide-out animation is
     * loaded again on every close.
     */
    private Animation slideInAnimation;
    private LandmarkSearch webService;
    /**
     * Empty until onLandmarks receives a non-empty list. onLandmarks and the filter reset in
     * onActivityResult both take element 0 as the default.
     */
    List<Landmark> landmarks = new ArrayList<Landmark>();


    /**
     * A single instance serves as both the text watcher and the editor action listener of
     * searchEdit.
     */
    private final SearchTextWatcher searchWatcher = new SearchTextWatcher(this);


    /**
     * Started in onResume and stopped in onPause. showResults stops it and sets it to null, which
     * ends those calls.
     */
    LoaderAnimationCycler refreshTask;

    /**
     * hotel result list
     */
    private ListView hotelsList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hotel_results_view);

        // On this early return every field set below stays null; onPause, onResume and onDestroy
        // check their fields for null before use.
        if (getIntent() == null || getIntent().getExtras() == null) {
            // no point continuing
            return;
        }

        requestParams = HotelBookingIntents.getAvailabilityParams(getIntent());
        // Caps the page size at 50; buildSearchUrl sends this value as numOfResults.
        requestParams.setNumOfResults(50);

        searchProvider = new HotelSearchProvider();

        imageLoader = createImageLoader();

        // The adapter is built from searchProvider and imageLoader, so both must exist before this
        // line.
        adapter = new HotelListAdapter(this, searchProvider, imageLoader);

        hotelsList = (ListView) findViewById(R.id.hotels_list);
        hotelsList.setAdapter(adapter);
        hotelsList.setOnScrollListener(new ResultsScrollListener(this));
        hotelsList.setOnItemClickListener(new ResultItemClickListener(this));

        setupActionBar(requestParams);

        // bookingData must be filled before the landmark lookup below reads city and country
        // from it.
        initBookingData();

        // Sends the first request; the reply comes back through the BookingCallback methods
        // onResult and onError.
        startAvailabilitySearch();


        searchEdit = (EditText) findViewById(R.id.edit_search);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);


        Button btnFilters = (Button) findViewById(R.id.btn_filter);
        btnFilters.setOnClickListener(new OpenFiltersClickListener(this));

        Button btnSort = (Button) findViewById(R.id.btn_sort);
        btnSort.setOnClickListener(new HotelResultsActionListener(this));

        Button btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new SearchPanelToggleClickListener(this));

        ResultsClickListener sortRadioListener = new ResultsClickListener(this);
        final int radios[] = {R.id.radio_price, R.id.radio_distance, R.id.radio_star_rating, R.id.radio_top_picks};
        for (int radio : radios)
            findViewById(radio).setOnClickListener(sortRadioListener);


        webService = new LandmarkSearch();
        // Looks up landmarks for the booking city and country; the results come back through
        // onLandmarks.
        webService.fetchLandmarks(this, bookingData.getCity(), bookingData.getCountryCode(), null, this);

        refreshTask = new LoaderAnimationCycler(this);
    }

    private void setupActionBar(HotelAvailabilityRequestParams params) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(createActionBarView(params));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Opens or closes the sort panel. Closing it through a toggle applies the sort order chosen in
     * the radio group.
     */
    final void setSortPanelVisible(boolean expick) {
        // expick true forces the panel closed; expick false flips it. For example, closed plus
        // false opens the panel, and open plus false closes it and sorts.
        sortPanelVisible = expick ? false : !sortPanelVisible;
        final View view = findViewById(R.id.view_sort_by);

        final Button btnSort = (Button) findViewById(R.id.btn_sort);

        if (sortPanelVisible) {
            view.setVisibility(View.VISIBLE);
            Animation animation = slideInAnimation;

            if (animation == null) {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
                slideInAnimation = animation;
            }
            view.clearAnimation();
            view.startAnimation(animation);
            btnSort.setBackgroundResource(R.drawable.btn_filter_bg_on);
            btnSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_sort_icon_selected, 0, 0, 0);
            // Closes the search panel so the two panels stay exclusive.
            if (searchPanelVisible) {
                setSearchPanelVisible(true);
            }
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_down));
            view.setVisibility(View.GONE);
            btnSort.setBackgroundResource(R.drawable.btn_filter_bg_off);
            btnSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_sort_icon, 0, 0, 0);
            // A forced close, from back or from the other panel opening, leaves the sort order
            // unchanged.
            if (!expick) {

                // perform sorting
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_sort);
                // A checked id other than price, star rating or distance, including -1 when
                // nothing is checked, falls through to TOP_PICKS.
                final int radioId = radioGroup.getCheckedRadioButtonId();
                if (radioId == R.id.radio_price) {
                    trackScreen("SORT_PRICE");
                    searchProvider.setSortOrder(HotelSearchProvider.SortOrder.PRICE_ASC);
                } else if (radioId == R.id.radio_star_rating) {
                    trackScreen("SORT_STARS");
                    searchProvider.setSortOrder(HotelSearchProvider.SortOrder.STARS_RANK);
                } else if (radioId == R.id.radio_distance) {
                    searchProvider.setSortOrder(HotelSearchProvider.SortOrder.DISTANCE);
                    trackScreen("SORT_DISTANCE");
                } else {
                    searchProvider.setSortOrder(HotelSearchProvider.SortOrder.TOP_PICKS);
                    trackScreen("SORT_TOP_PICKS");
                }
                // The new order is applied through applyFilters before the adapter is told to
                // redraw.
                searchProvider.applyFilters();
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds the toolbar view: the title is the searched city, the subtitle is the check-in to
     * check-out range in month-day format, the image is hidden, and a tap goes to
     * ResultsBackClickListener.
     */
    private View createActionBarView(HotelAvailabilityRequestParams params) {
        final View result = getLayoutInflater()
                .inflate(R.layout.actionbar_drilldown_custom_view, null);
        final ImageView previewImage = (ImageView) result.findViewById(R.id.actionbar_custom_img);
        final TextView title = (TextView) result.findViewById(R.id.actionbar_custom_title);
        final TextView subTitle = (TextView) result.findViewById(R.id.actionbar_custom_subtitle);
        result.setOnClickListener(new ResultsBackClickListener(this));
        title.setText(getString(R.string.hotel_results_format_hotels_in_1s_city, params.getCity()));
        DateFormatter mediumFormatter = DateUtils2.createLocaleStyleFormatter(this,
                DateFormatPattern.monthDay);
        subTitle.setText(getString(R.string.hotel_results_format_1s_checkin_date_to_2s_checkout_date,
                mediumFormatter.format(params.getCheckIn().getTime()),
                mediumFormatter.format(params.getCheckOut().getTime())));
        previewImage.setVisibility(View.GONE);
        return result;
    }

    /**
     * Stores the cache key, cache location and session token from a cached response, then reruns
     * the search. buildSearchUrl adds cacheKey and cacheLocation only when they are non-empty, so
     * this second URL carries them.
     */
    private void setCacheParams(final String searchSessionId, final String currencyCode, final String sessionToken) {

        requestParams.setCacheKey(searchSessionId);
        requestParams.setCacheLocation(currencyCode);

        availabilityFetcher.setSessionId(sessionToken);

        startAvailabilitySearch();
    }

    /**
     * Same toggle rule as setSortPanelVisible: true forces the panel closed and false flips it.
     */
    final void setSearchPanelVisible(boolean expick) {

        searchPanelVisible = expick ? false : !searchPanelVisible;
        final View viewSearch = findViewById(R.id.view_search);
        final Button button = (Button) findViewById(R.id.btn_search);

        if (searchPanelVisible) {
            trackScreen("HotelByNameOpen");
            viewSearch.setVisibility(View.VISIBLE);
            viewSearch.startAnimation(AnimationUtils.loadAnimation(this, R.anim.grow));
            button.setBackgroundResource(R.drawable.btn_filter_bg_on);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_search_by_name_icon_selected, 0, 0, 0);
            searchEdit.requestFocus();
            // The watcher is attached each time the panel opens.
            searchEdit.addTextChangedListener(searchWatcher);
            searchEdit.setOnEditorActionListener(searchWatcher);
            // Opening the panel turns on the NAME filter in the provider's filter options.
            searchProvider.getFilterOptions().filters.add(HotelSearchProvider.Filter.NAME);
            RootFragment.forceShowKeyboard(searchEdit);
            if (sortPanelVisible) {
                setSortPanelVisible(true);
            }
        } else {
            hideKeyboard();
            // The keyboard is hidden first; the SearchViewHider runs later from the handler queue.
            getHandler().post(new SearchViewHider(this));
        }
    }


    /**
     * Called when results are ready to show. It stops the loader cycler for good and swaps the
     * initial loading view for the list.
     */
    final void showResults() {
        if (refreshTask != null) {
            refreshTask.stop();
            refreshTask = null;
        }

        View initialLoading = findViewById(R.id.main_initial_loading_container);
        // a and b record whether each view actually changed visibility.
        boolean a = false;
        if (initialLoading != null && initialLoading.getVisibility() != View.GONE) {
            initialLoading.setVisibility(View.GONE);
            a = true;
        }

        boolean b = false;
        if (hotelsList != null && hotelsList.getVisibility() != View.VISIBLE) {
            hotelsList.setVisibility(View.VISIBLE);
            b = true;
        }

        // The animations run only when both views change together. A later call, with both already
        // in place, changes nothing.
        if (a && b) {

            final Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

            initialLoading.startAnimation(fadeOut);
            initialLoading.setVisibility(View.GONE);

            final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.hotel_results_view_list_in);

            hotelsList.startAnimation(fadeIn);

            hotelsList.setVisibility(View.VISIBLE);

        } else {
            if (a) {
                initialLoading.setVisibility(View.GONE);
            }
            if (b) {
                hotelsList.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Builds the deals-only switch for the toolbar. If the request was deals-only, it starts
     * checked and the DEALS_ONLY filter is added.
     */
    private View createDealsOnlySwitch() {
        LinearLayout result = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.check_box_with_title_view, null);
        Switch switchDeals = (Switch) result.findViewById(R.id.switch_deals_only);
        if (requestParams != null && requestParams.isDealsOnly()) {
            switchDeals.setChecked(true);
            searchProvider.getFilterOptions().filters.add(HotelSearchProvider.Filter.DEALS_ONLY);
        }

        // The listener is set after setChecked, so the initial check does not trigger it.
        switchDeals.setOnCheckedChangeListener(new DealsOnlyCheckListener(this));
        return result;
    }

    /**
     * Both toggles pass false, so the panel flips, and closing the sort panel this way applies the
     * chosen sort.
     */
    final void toggleSortPanel() {
        setSortPanelVisible(false);
    }

    final void toggleSearchPanel() {
        setSearchPanelVisible(false);
    }

    /**
     * Builds the bitmap cache used for row images. It is given this activity, which also
     * implements HighPriorityKeyProvider.
     */
    private final CacheController<String, Void, Bitmap> createImageLoader() {

        BitmapLoader result = new BitmapLoader(this, getHandler(),
                createCacheConfig());
        result.updateAccelFlag();
        result.evictMatching(this);

        return result;
    }

    private static final CacheConfig createCacheConfig() {
        final int memCache[] = {5, 2, 2, 1, 1};
        final boolean gingerbread = IntentUtils.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD;
        int cacheSize = 5;
        // Before Gingerbread the size is 4 instead of 5.
        if (!gingerbread) {
            cacheSize--;
        }

        final int primiryLevels[] = {1, 2, 3, 4};
        // 1000 * 60 * 60 = 3,600,000 ms.
        final long expirationPeriod = 1000L * 60 * 60; // 1 hour
        return new CacheConfig(true, memCache, 2, cacheSize, primiryLevels, expirationPeriod, true);
    }

    /**
     * Copies city, state, country, dates and guest count from the request into bookingData, which
     * is later passed on to the details screen.
     */
    private void initBookingData() {
        bookingData = new HotelBookingData();
        bookingData.setCity(requestParams.getCity());
        bookingData.setStateCode(requestParams.getStateCode());
        bookingData.setCountryCode(requestParams.getCountryCode());
        bookingData.setCheckIn(requestParams.getCheckIn());
        bookingData.setCheckOut(requestParams.getCheckOut());
        bookingData.setNumOfGuests(requestParams.getNumOfGuests());
    }

    /**
     * Builds the URL from the current requestParams and starts the request. A new fetcher is made
     * with caching only once; after that only its URL changes.
     */
    private void startAvailabilitySearch() {
        final Context context = getBaseContext();
        final String url = HotelSearchUrls.buildSearchUrl(context, requestParams);
        if (availabilityFetcher == null) {
            availabilityFetcher = new BookingRequest(url);
            availabilityFetcher.setUseCache(true);
        } else {
            availabilityFetcher.setUrl(url);
        }
        // The listener is set again on every start, whether the fetcher is new or reused.
        availabilityFetcher.setListener((BookingCallback) this);
        availabilityFetcher.start(this);
    }

    /**
     * Records the tapped hotel in the shared bookingData and sends the whole object to
     * HotelDetailsActivity in the intent.
     */
    final void openHotelDetails(HotelAvailability hotel) {
        bookingData.setSelectedHotel(hotel);
        Intent intent = new Intent(this, HotelDetailsActivity.class);
        HotelBookingIntents.putBookingData(intent, bookingData);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // deals-only switch shown as an action view
        menu.add(Menu.NONE, 101, Menu.NONE, "");
        // Item 101 is looked up right after it is added, so the deals switch can be attached as an
        // action view that is always shown.
        MenuItem item = menu.findItem(101);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionView(item, createDealsOnlySwitch());

        return true;
    }


    /**
     * Cancels any pending availability request before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (availabilityFetcher != null) {
            availabilityFetcher.cancel();
        }
        if (imageLoader != null) {
            imageLoader.setEnabled(true);
        }
        super.onDestroy();
    }

    /**
     * Acts on the search key only when super did not handle it. If key tracking does not start,
     * the search panel toggles at once; otherwise onKeyUp toggles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = super.onKeyDown(keyCode, event);

        if (!result) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (!IntentUtils.getCompat().startKeyTracking(event)) {
                    handleMenuKey();
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean result = super.onKeyUp(keyCode, event);

        if (!result) {
            // Toggles on key up only for a press that onKeyDown started tracking.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (IntentUtils.getCompat().isKeyTracked(event, false)) {
                    handleMenuKey();
                    result = true;
                }
            }
        }

        return result;

    }

    private void handleMenuKey() {
        toggleSearchPanel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imageLoader != null) {
            imageLoader.flush();
        }
        // Pairs with the start in onResume; after showResults clears refreshTask, neither call
        // runs.
        if (refreshTask != null) {
            refreshTask.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageLoader != null) {
            imageLoader.clear();
        }
        if (refreshTask != null) {
            refreshTask.start();
        }
    }

    /**
     * Returns the image URLs of the rows currently on screen, or null when there are no rows or
     * none has an image.
     */
    @Override
    public Vector<String> getHighPriorityKeys(Object service) {
        Vector<String> result = null;
        if (hotelsList != null) {
            final int totalCount = searchProvider.getCount();
            if (totalCount > 0) {
                final int firstVisible = hotelsList.getFirstVisiblePosition();
                final int lastVisible = hotelsList.getLastVisiblePosition();
                // Bounds the visible range to valid indexes. For example, with 10 hotels, first
                // visible 8 and last visible 12, start is 8 and end is 9, so items 8 and 9 are
                // read.
                int start = DataStreams.clampInt(0, firstVisible, totalCount - 1);
                int count = totalCount - 1;
                int end = DataStreams.clampInt(start, lastVisible, count);
                for (int i = start; i <= end; ++i) {
                    final HotelAvailability item = searchProvider.getItem(i);
                    final String imageUrl = item == null ? null
                            : item.getImageUrl();
                    if (!StringUtils.isEmpty(imageUrl)) {
                        if (result == null) {
                            result = new Vector<String>();
                        }
                        result.add(imageUrl);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onError(int responseCode, String responseMessage) {
        // TODO handle error here
    }

    protected void setPartnerInfo(HotelSearchResponse response) {
        bookingData.setPartnerDisplayName(response.getCheckInDate());
        bookingData.setPartnerName(response.getSearchKey());
        bookingData.setPartnerPhoneNumber(response.getCityName());
        bookingData.setFaqLink(response.getCheckOutDate());
    }


    @Override
    public void onResult(BookingResponse response) {

        // Assumes every response on this callback is a HotelSearchResponse.
        HotelSearchResponse availabilityResponse = (HotelSearchResponse) response;

        // Result code 0 is success; any other code takes the error branch.
        if (availabilityResponse.getResultCode() == 0) {
            setPartnerInfo(availabilityResponse);

            List<HotelAvailability> newItems = availabilityResponse.getHotels();
            int size = newItems == null ? 0 : newItems.size();
            // temp is a separate copy handed to the posted runnable, while hotels keeps growing.
            final ArrayList<HotelAvailability> temp = new ArrayList<HotelAvailability>(size);
            if (size > 0) {
                temp.addAll(newItems);
                hotels.addAll(temp);
            }

            // Posted even when no hotels came back, with size 0 and an empty list.
            getHandler().post(new ResultsUpdateRunnable(this, size, temp));

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, String.format("we have %d hotel", hotels.size()));
            }

            // A cached response leads to another request, and LoadingHider is posted only for
            // non-cached responses. For example, cached then fresh gives two onResult calls and
            // one hide.
            if (availabilityResponse.isCached()) {
                setCacheParams(availabilityResponse.getSearchSessionId(), availabilityResponse.getCurrencyCode(),
                        availabilityResponse.getSessionToken());
            } else {
                getHandler().post(new LoadingHider(this));
                // main_initial_loading_container
            }

        } else {
            // error code != 0
            List<String> hotelIds = availabilityResponse.getHotelIds();
            // The first hotel id is used as the error text, or null when the list is empty.
            String error = hotelIds.isEmpty() ? null : hotelIds.get(0);
            getHandler().post(new LoadingHider(this));
            getHandler().post(new ResultsErrorRunnable(this, error));
        }
    }

    /**
     * A transport failure posts the same loading hider as an error code, followed by the failure
     * runnable.
     */
    @Override
    public void onError(Throwable tr) {
        getHandler().post(new LoadingHider(this));
        getHandler().post(new ResultsFailureRunnable(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10 is handled; any other request leaves the results unchanged.
        if (requestCode == 10) {
            Button btnFilters = (Button) findViewById(R.id.btn_filter);

            // Code 99 carries new FilterOptions in the "result" extra. A null extra leaves the
            // filters and the button unchanged.
            if (resultCode == 99) {
                HotelSearchProvider.FilterOptions selectedBrands =
                        (HotelSearchProvider.FilterOptions) data.getSerializableExtra("result");

                if (selectedBrands != null) {

                    searchProvider.setFilterOptions(selectedBrands);
                    adapter.setLandmark(selectedBrands.landmark);
                    searchProvider.applyFilters();
                    adapter.notifyDataSetChanged();
                    btnFilters.setBackgroundResource(R.drawable.btn_filter_bg_on);
                    btnFilters.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_filter_icon_selected, 0, 0, 0);
                }
            } else if (resultCode == 100) {

                // Code 100 resets the filters but keeps the first fetched landmark, if any, as the
                // selected landmark in both the adapter and the filter options.
                searchProvider.resetFilters();
                if (landmarks != null && !landmarks.isEmpty()) {
                    adapter.setLandmark(this.landmarks.get(0));
                    searchProvider.getFilterOptions().landmark = landmarks.get(0);
                }
                searchProvider.applyFilters();
                adapter.notifyDataSetChanged();
                btnFilters.setBackgroundResource(R.drawable.btn_filter_bg_off);
                btnFilters.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_filter_icon, 0, 0, 0);
            }
        }
    }

    /**
     * Back closes the sort panel first, then the search panel, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (sortPanelVisible) {
            setSortPanelVisible(true);
        } else if (searchPanelVisible) {
            setSearchPanelVisible(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLandmarks(List<Landmark> res) {
        // An empty list is ignored, and the existing landmarks stay.
        if (!res.isEmpty()) {
            landmarks = res;
            // Sets a default only when no landmark has been chosen yet, so a landmark picked in
            // filters is not replaced.
            if (searchProvider.getFilterOptions().landmark == null) {
                searchProvider.getFilterOptions().landmark = landmarks.get(0);
                Landmark landmark = landmarks.get(0);
                getHandler().post(new LandmarkSelectRunnable(this, landmark));
            }
        }
    }

}
