/*
 * Shows the flight status for one search. The search arrives as a Bundle with airline, flight,
 * day, month and year, either as fragment arguments read when the view is first built or through
 * showResult. loadFromBundle rebuilds a date, and requestStatus asks FlightStatusLoader for the
 * status while a progress dialog is shown. The loader answers through onFlightsLoaded or onError,
 * which post FlightStatusListUpdater or FlightStatusHideProgressTask to the handler. On tablets
 * the no-content image is made visible whenever a request starts, and a NO_CONTENT argument shows
 * only that image, with no request.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.utils.DateUtils2;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.flightstatus.Airline;
import com.welderel.flightstatus.FlightStatusListener;
import com.welderel.flightstatus.FlightStatusLoader;
import com.welderel.utils.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightStatusResultActivity extends ItemBaseFragmentRight implements FlightStatusListener {
    /**
     * Created in onCreate, before onCreateView can start a request through it, and detached in
     * onDestroy.
     */
    FlightStatusLoader statusFetcher;
    ListView resultList;
    /** when no results are to be shown this image is displayed in right panel (tablet) */
    ImageView noContentImage;
    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View resultView;

    /**
     * Calls flight status API
     * @param airline
     * @param flight
     * @param localDate
     */
    private void requestStatus(Airline airline, int flight, Date localDate) {
        // The loader builds a key from the airline code, flight number and date, then fetches with
        // it; the progress dialog's cancel listener receives this fragment.
        String flightKey = statusFetcher.buildUrl(airline.getCode(), flight, localDate);
        statusFetcher.fetchFlightStatus(flightKey);
        showProgressDialog(null, getString(R.string.please_wait), new FlightStatusCancelListener(this), true, false);
    }

    private void loadFromBundle(final Bundle args) {
        // Before each request the list is hidden and, on tablets, the no-content image is shown.
        if(isTablet()){
            noContentImage.setVisibility(View.VISIBLE);
        }
        resultList.setVisibility(View.GONE);
        Airline airline = (Airline)args.getSerializable("airline");
        // Missing ints default to 0.
        int flight = args.getInt("flight", 0);
        int day = args.getInt("day", 0);
        int month = args.getInt("month", 0);
        int year = args.getInt("year", 0);
        // Only year, month and day are replaced, so the Date keeps the current local clock time
        // rather than the start of day used by FlightStatusActivity.buildDate.
        Calendar calendar = DateUtils2.getLocalNowCalendar();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        this.requestStatus(airline, flight, calendar.getTime());
    }

    @Override
    public void onError(String error) {
        // Hiding the progress dialog is posted to the handler rather than done directly.
        getHandler().post(new FlightStatusHideProgressTask(this));
    }

    @SuppressLint("NewApi")
    @Override
    public void onFlightsLoaded(List<FlightType> flights) {
        // The list update is posted the same way; on tablets the options menu is refreshed right
        // away.
        getHandler().post(new FlightStatusListUpdater(this, flights));
        if(isTablet()){
            getBaseActivity().refreshOptionsMenu();
        }
    }

    @Override
    protected boolean isPreferredVisible() {
        // True when there is no image (phones) or the image is GONE.
        return noContentImage == null || (noContentImage != null && noContentImage.getVisibility() == View.GONE);
    }

    @Override
    protected Class<? extends BaseFragment> getDrillDownClass() {
        return null;
    }

    /**
     * On a tablet in portrait the results panel is brought forward once flights are listed.
     */
    final void onFlightsShown() {
        // isAdded is checked before getResources, which needs an attached fragment.
        if (isTablet() && isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((MainActivity) getBaseActivity()).showRightPanel();
        }
    }

    public void showResult(Bundle args){
        // On tablets the stored arguments are replaced by the new search, so a later initViews
        // loads this search and not the earlier one.
        if(isTablet() && getArguments() != null) {
            if(getArguments() != null) {
                getArguments().clear();
            }
            getArguments().putAll(args);
        }
        // In portrait the right panel is shown before loading.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((MainActivity)getActivity()).showRightPanel();
        }
        loadFromBundle(args);
    }

    @Override
    public void doResume() {
        super.doResume();
    }

    @Override
    protected boolean shouldKeepLeftVisible() {
        // Keeps the left panel only if it is already visible and no placeholder image is showing.
        return isAdded() && ((MainActivity)getBaseActivity()).isLeftPanelVisible() &&
                (noContentImage == null || (noContentImage != null && noContentImage.getVisibility() == View.GONE));
    }

    @Override
    public void initActionBar() {
        if(isTablet()) {
            ((MainActivity)getActivity()).lockDrawer(false);
        }
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.service_flight_status));
    }

    @Override
    public void initViews(View view) {
        // Phones always load from the arguments; tablets skip the request when NO_CONTENT is set
        // and show just the image.
        if(getArguments() != null){
            if(isTablet()) {
                if(getArguments().getBoolean("NO_CONTENT")){
                    resultList.setVisibility(View.GONE);
                    noContentImage.setVisibility(View.VISIBLE);
                } else {
                    loadFromBundle(getArguments());
                }
            } else {
                loadFromBundle(getArguments());
            }
        }
        super.initViews(view);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // resultList and noContentImage are found here, before initViews(view) uses them.
        resultList = (ListView) view.findViewById(R.id.flight_status_list);
        if(isTablet()){
            noContentImage = (ImageView) view.findViewById(R.id.flight_status_no_content_img);
            noContentImage.setImageResource(R.drawable.flight_status_noresults);
        }
        initViews(view);
        super.initViews(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusFetcher = new FlightStatusLoader(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logDebug("ItemBaseFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // On later calls the cached view is first removed from its old parent, because a View that
        // still has a parent cannot be added to another container.
        if(resultView == null) {
            resultView = inflater.inflate(R.layout.flight_status_list_dummy, container, false);
            initViews(resultView, savedInstanceState);
        } else {
            ViewGroup vg = (ViewGroup) resultView.getParent();
            if (vg != null) {
                vg.removeView(resultView);
            }
        }
        return resultView;
    }

    @Override
    public void onDestroy() {
        if (this.statusFetcher != null) {
            this.statusFetcher.detachListener();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            this.getActivity().onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }



}
