/*
 * Shows flight schedules for the search held in its arguments. init or applyArguments reads the
 * arguments and sets the titles and the filter spinner. requestFlights then either parses a
 * response already in the shared Cache under the request URL, or starts a RequestTask that reports
 * to a FlightSearchCallback. parseResponse leaves UI work to tasks posted on the handler; the
 * spinners' listeners act on the flights list. A progress dialog covers each request, and
 * cancelling goes through cancelRequest.
 */
package com.welderel.ui.fragments.flightschedules;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.flightsearch.Airport;
import com.welderel.flightsearch.Flight;
import com.welderel.flightsearch.FlightSchedulesResponse;
import com.welderel.flightsearch.FlightSearchHelper;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.PageTracker;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http.ByteArrayResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.WeakResultListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Flight schedules for the airports, day and nonstop flag in its arguments ("from", "to", "date",
 * "nonstop"), sorted and filtered through the two spinners.
 */
public class FlightSchedulesResultsFragment extends RootFragment {

    private static final String TAG = FlightSchedulesResultsFragment.class.getSimpleName();

    /**
     * Ordinals follow the sort spinner entries.
     */
    enum SortBy {
        DEPARTURE,
        ARRIVAL,
        DURATION
    }

    /**
     * Does not keep the task alive; cancelPendingRequest resets it to null.
     */
    WeakReference<ResultFuture<?>> pendingRequest;
    /**
     * A strong reference to the callback; the task gets it only through a WeakResultListener.
     */
    private FlightSearchCallback responseListener;
    Cache responseCache;

    Airport fromAirport;
    Airport toAirport;
    Date date;
    /**
     * Boxed and read with booleanValue; false until the arguments are read.
     */
    Boolean nonstop = Boolean.FALSE;
    SortBy sortOrder = SortBy.DEPARTURE;
    /**
     * True until the first call to hideLoading.
     */
    boolean isFirstLoad = true;

    FlightSchedulesResponse response;
    /**
     * Starts as an immutable empty list, which sortFlights leaves unsorted because it is empty.
     */
    List<Flight> flights = Collections.emptyList();
    String title;
    String subtitle;

    ListView resultList;
    View emptyView;
    private TextView nonDirectWarning;
    private Spinner sortSpinner;
    private Spinner filterSpinner;

    public static FlightSchedulesResultsFragment newInstance(Bundle args) {
        FlightSchedulesResultsFragment fragment = new FlightSchedulesResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the arguments with a new search and runs it.
     */
    public void applyArguments(Bundle args) {
        if (getArguments() != null) {
            // The arguments are replaced in place, so the fragment's stored arguments match the
            // new search.
            getArguments().clear();
            getArguments().putAll(args);
        }
        readArguments(args);
        requestFlights(fromAirport, toAirport, date, nonstop.booleanValue());
    }

    private void readArguments(Bundle args) {
        fromAirport = (Airport) args.getSerializable("from");
        toAirport = (Airport) args.getSerializable("to");
        date = (Date) args.getSerializable("date");
        nonstop = Boolean.valueOf(args.getBoolean("nonstop", false));
        // Filter position 0 stands for nonstop and 1 for all flights.
        filterSpinner.setSelection(nonstop.booleanValue() ? 0 : 1);
        updateTitles();
        setActionBarTitleSubtitle(title, subtitle);
    }

    public void hideContent() {
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        nonDirectWarning.setVisibility(View.GONE);
    }

    public void refresh() {
        updateTitles();
        setActionBarTitleSubtitle(title, subtitle);
        updateNonDirectWarning();
    }

    /**
     * The route by city name for all-airport ends, by code otherwise, and the day.
     */
    final void updateTitles() {
        // If any part is missing, the previous title and subtitle stay as they were.
        if (fromAirport == null || toAirport == null || date == null) {
            return;
        }
        // An all-airports end shows its city name; a single airport shows its code.
        String from = fromAirport.isAllAirport() ? fromAirport.getCityName() : fromAirport.getCode();
        String to = toAirport.isAllAirport() ? toAirport.getCityName() : toAirport.getCode();
        title = getString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, from, to);
        subtitle = DateUtils2.createLocaleStyleFormatter(getActivity(), DateFormatPattern.dayMonthDayYear).format(date);
    }

    /**
     * A cached response is used at once; otherwise the request starts and its callback caches the
     * response under the URL.
     */
    final void requestFlights(Airport from, Airport to, Date when, boolean nonStop) {
        if (from == null || to == null || when == null) {
            return;
        }
        // Any earlier request is cancelled first, so at most one stays pending.
        cancelPendingRequest();
        SettingsManager settings = SettingsManager.get(getActivity());
        // The URL carries the device id, affiliate tag and locale and also serves as the cache
        // key, so the same search with the same settings reuses a cached response.
        final String url = FlightSearchHelper.buildSearchUrl(from, to, when, nonStop, settings.getDeviceId(),
                settings.getAffiliateTag(), 0, LocaleUtils.getShortLocaleForServer(AppContext.getContext()));
        getRootActivity().showProgress(null, getString(R.string.please_wait),
                new CancelListener(this), true, false);
        // Looked up by URL; a hit is parsed without any network call.
        byte[] data = (byte[]) responseCache.get(url);
        if (data != null) {
            parseResponse(data);
        } else {
            responseListener = new FlightSearchCallback(this, url);
            final RequestConfig requestConfig = RequestBuilders.createGetRequest(url,
                    new InputStreamResponseHandler(new ByteArrayResponseHandler(false)));
            RequestTask<?> requestTask = new RequestTask(requestConfig, new WeakResultListener(responseListener));
            pendingRequest = new WeakReference<ResultFuture<?>>(requestTask);
            requestTask.executeDefault();
        }
    }

    /**
     * Returns true only for an OK response holding a flight list; the list is shown in every case.
     */
    final boolean parseResponse(byte[] data) {
        // A null body clears the results instead of failing.
        if (data == null) {
            getHandler().post(new ClearResultsTask(this));
            return false;
        }
        try {
            FlightSchedulesResponse parsed = FlightSearchHelper.parseBytes(data);
            // A response that is not OK gives a null list; the posted task receives it and the
            // method returns false.
            List<Flight> results = parsed.isOk() ? parsed.getFlights() : null;
            getHandler().post(new ResultsUpdateTask(this, parsed, results));
            return results != null;
        } catch (Exception e) {
            DebugLog.logErrorThrowable(TAG, "error parsing response", e);
            getHandler().post(new NetworkErrorTask(this));
            return false;
        }
    }

    private void cancelPendingRequest() {
        if (pendingRequest != null) {
            // The task may already have been collected, and then there is nothing to cancel.
            RequestTask<?> task = (RequestTask<?>) pendingRequest.get();
            if (task != null) {
                task.cancel(true);
            }
            pendingRequest = null;
        }
    }

    /**
     * Cancels the pending request and tells its callback, which leaves the screen on phones.
     */
    final void cancelRequest() {
        // The future is read before cancelPendingRequest clears pendingRequest, so the callback
        // still receives the cancelled task.
        ResultFuture<?> future = pendingRequest == null ? null : pendingRequest.get();
        cancelPendingRequest();
        if (responseListener != null) {
            responseListener.onCancel(future);
        }
    }

    final void hideLoading() {
        isFirstLoad = false;
        if (getRootActivity() != null) {
            // Skipped when there is no root activity.
            getRootActivity().dismissProgress();
        }
    }

    /**
     * The warning shows only when there are results and none of them is direct.
     */
    final void updateNonDirectWarning() {
        boolean hasDirect = false;
        for (Flight flight : flights) {
            // A direct flight has exactly one leg. With only 2-leg and 3-leg flights, the warning
            // shows.
            if (flight.getLegs().size() == 1) {
                hasDirect = true;
                break;
            }
        }
        nonDirectWarning.setVisibility(hasDirect || flights.isEmpty() ? View.GONE : View.VISIBLE);
        // Makes the list visible when there are flights, but does not hide it here when the list
        // is empty.
        if (!flights.isEmpty()) {
            resultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts flights in place; updateUi posts a new adapter.
     */
    final void sortFlights(SortBy type, boolean updateUi) {
        if (!flights.isEmpty()) {
            switch (type) {
                case DEPARTURE:
                    Collections.sort(flights, new DepartureDateComparator());
                    break;
                case ARRIVAL:
                    Collections.sort(flights, new ArrivalDateComparator());
                    break;
                case DURATION:
                    Collections.sort(flights, new DurationComparator());
                    break;
                default:
                    break;
            }
        }
        if (updateUi) {
            // The new adapter is set through the handler, as the other UI updates in this class
            // are.
            getHandler().post(new SetAdapterTask(this));
        }
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_flight_schedules_results;
    }

    @Override
    protected void getViewReferences(View v) {
        resultList = (ListView) v.findViewById(R.id.result_list);
        emptyView = v.findViewById(R.id.empty);
        nonDirectWarning = (TextView) v.findViewById(R.id.txt_nondirect_warning);
        sortSpinner = (Spinner) v.findViewById(R.id.spinner_sort);
        filterSpinner = (Spinner) v.findViewById(R.id.spinner_filter);
    }

    @Override
    protected void initListeners() {
        sortSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.flight_search_sort_titles,
                android.R.layout.simple_spinner_item));
        filterSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.flight_search_filter_titles,
                android.R.layout.simple_spinner_item));
        sortSpinner.setOnItemSelectedListener(new SortSelectedListener(this));
        filterSpinner.setOnItemSelectedListener(new FilterSelectedListener(this));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
    }

    @Override
    protected void init() {
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "Started");
        // Fetched before requestFlights, which reads it.
        responseCache = Cache.getInstance();
        // With no origin in the arguments, nothing is requested and the content stays hidden until
        // applyArguments.
        if (getArguments() != null && getArguments().getSerializable("from") != null) {
            readArguments(getArguments());
            requestFlights(fromAirport, toAirport, date, nonstop.booleanValue());
        } else {
            hideContent();
        }
    }

    @Override
    public void onDestroy() {
        // The callback reference is dropped before any running request is cancelled; the task
        // holds the callback only weakly.
        responseListener = null;
        super.onDestroy();
        cancelPendingRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
