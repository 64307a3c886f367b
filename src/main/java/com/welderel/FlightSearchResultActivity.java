/*
 * Runs a flight schedule search described by a Bundle (from and to airports, date, nonstop flag)
 * and shows the resulting flights in a list with sort and nonstop-filter controls. initViews or
 * applyArguments read the arguments and call startSearch. startSearch checks the network and calls
 * requestFlights, which either hands cached bytes straight to handleResponse or starts a
 * RequestTask whose callback later calls handleResponse. parseResponse never touches views
 * directly; it posts an updater or an error notifier to the fragment's handler. The flights list,
 * sortBy and nonstop are shared state read by updateSummary, the two dialogs and sortFlights. On
 * tablets a no-content image stands in for the schedule layout until a search starts.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.flightsearch.Airport;
import com.welderel.flightsearch.Flight;
import com.welderel.flightsearch.FlightSchedulesResponse;
import com.welderel.flightsearch.FlightSearchHelper;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.WeakResultListener;
import com.welderel.utils.http.ByteArrayResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FlightSearchResultActivity extends BaseRightFragment {

	private static final String TAG = FlightSearchResultActivity.class.getSimpleName();	
	/**
	 * Set by requestFlights and cleared by cancelPendingRequest, so a new search or onDestroy can
	 * cancel the task while it is still reachable.
	 */
	public WeakReference<RequestTask<?>> pendingRequest= null;		
	
	Airport fromAirport;
	Airport toAirport;
	Boolean nonstop;
	Date date; 
	ListView resultList;
	
	Cache cache;
	FlightSchedulesResponse response;
	/**
	 * Starts as an immutable empty list so updateSummary can iterate it before any result arrives;
	 * sortFlights skips sorting while it is empty.
	 */
	List<Flight> flights = Collections.emptyList();
	
	private FlightSearchResultFetchCallback responseListener;
	
	//UI elements
	private TextView sortLabel;
    private TextView filterLabel;
    private TextView nonDirectWarning;
    View emptyView;
    /**
     * The ordinal indexes sortTitles and preselects the sort dialog item, so the enum order must
     * match the flight_search_sort_titles array.
     */
    SortBy sortBy = SortBy.DEPARTURE;
    private List<String> sortTitles;
	private List<String> filterTitles;
	private View scheduleLayout;
	private ImageView noContentImage;
	private View rootView;
	
	/**
	 * Returns false and closes the fragment when the network check fails; otherwise returns
	 * whatever requestFlights returns, which is currently always true.
	 */
	private boolean startSearch(Airport fromAirport, Airport toAirport, Date departureDate, boolean nonStop) {
		
		boolean res = true; 
       	if(!NetworkUtils.checkNetworkShortToast()) {
       		 finishFragment();
       		 return false;
       	}
		
		// On tablets the placeholder image is swapped for the schedule layout before the request
		// starts.
		if (isTablet()) {
			scheduleLayout.setVisibility(View.VISIBLE);
			noContentImage.setVisibility(View.GONE);
		}
		res = requestFlights(fromAirport, toAirport, departureDate, nonStop);
		
		return res;	
	}

	@Override
	@SuppressLint("NewApi")
	public void doResume() {
		// Only the visible fragment sets the action bar title and refreshes the options menu, so a
		// hidden pane cannot overwrite them.
		if (amIVisible()) {
			ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
			actionBar.setTitle(getString(R.string.service_flight_search));
			getBaseActivity().refreshOptionsMenu();
		}
		super.doResume();
	}	
	
	/**
	 * Returns true only when the bytes parse, the response is ok and it carries a non-null flight
	 * list. Either way, the result is posted to the handler rather than applied here. Any
	 * exception during parsing is logged when error logging is enabled and posts an error notifier
	 * instead.
	 */
	boolean parseResponse(byte[] responseBody) {
        boolean doRefresh = true;
        
        try {
        	FlightSchedulesResponse response = FlightSearchHelper.parseBytes(responseBody);
            List<Flight> theFlights = response.isOk() ? response.getFlights() : null;
            if (theFlights != null) {
            	doRefresh = true;
            } else {
            	doRefresh = false;
            }
            getHandler().post(new FlightSearchResultsUpdater(this, response, theFlights));
        }
        catch (Exception e) {
        	if (DebugLog.isLevelEnabled(Log.ERROR)) {
        		DebugLog.logErrorThrowable(TAG, "error parsing response", e);
        	}
        	getHandler().post(new FlightSearchResultErrorNotifier(this));
        	doRefresh = false;
        }
        return doRefresh;
	}
	
	@Override
	protected boolean isPreferredVisible() {
		// True on layouts without the placeholder image (it stays null there) or once the image is
		// GONE, meaning a search has replaced it.
		return noContentImage == null || noContentImage != null && noContentImage.getVisibility() == View.GONE;
	}

	@Override
	protected boolean shouldKeepLeftVisible() {
		// Same placeholder test, but it also requires the fragment to be attached and the left
		// panel to be currently visible.
		return isAdded() && ((MainActivity) getBaseActivity()).isLeftPanelVisible() && 
			(noContentImage == null || noContentImage != null && noContentImage.getVisibility() == View.GONE);
	}
		
	@Override
	protected Class<? extends BaseFragment> getDrillDownClass() {
		return FlightSearchDetailsActivity.class; 
	}
	
    protected void cancelPendingRequest() {
		if (null != pendingRequest) {					
			RequestTask<?> requestTask = pendingRequest.get();
			if ( null != requestTask) {
				// signal request canceled
				requestTask.cancel(true);					
			}
			// The reference is dropped even when the task was already collected, so a second call
			// does nothing.
			pendingRequest = null;
		}		
	}

	/**
	 * The URL combines the search parameters with the device id, affiliate tag and the server
	 * locale, and it also serves as the cache key. The progress dialog is shown before either
	 * path. The callback is kept in responseListener, while the task receives it wrapped in a
	 * WeakResultListener.
	 */
	final boolean requestFlights(Airport fromAirport, Airport toAirport, Date departureDate, boolean nonStop) {
		SettingsManager config = SettingsManager.get(getActivity());
		final String url = FlightSearchHelper.buildSearchUrl(fromAirport, toAirport, departureDate, nonStop, 
				config.getDeviceId(), 
				config.getAffiliateTag(), 0, 
				LocaleUtils.getShortLocaleForServer(AppContext.getContext()));

		showProgressDialog(null, getString(R.string.please_wait), 
			new FlightSearchResultCancelListener(this), true, false);
		
		byte[] data = cache.get(url);
		
		// A cache hit is handled synchronously on this thread, with no network request.
		if (data != null) {
			handleResponse(data);
		} else {
			
			responseListener = new FlightSearchResultFetchCallback(this, url);
			final ByteArrayResponseHandler responseHandler = new ByteArrayResponseHandler(false);
			final RequestConfig requestConfig = RequestBuilders.createGetRequest(url, new InputStreamResponseHandler(responseHandler));
			RequestTask<?> requestTask = new RequestTask<RequestConfig>(requestConfig, new WeakResultListener(responseListener));
			pendingRequest = new WeakReference<RequestTask<?>>(requestTask);
			requestTask.executeDefault();
		}
		
		return true;
	}
	
	// called by the fetch callback
	boolean handleResponse(byte[] result) {
		boolean doRefresh = false;
		
		if (result == null) {
		    final Handler handler = getHandler();
		    handler.post(new FlightSearchResultClearRunnable(this));
		} else {
	    	doRefresh = parseResponse(result);
		}		
		
		return doRefresh;
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
				
		// The inflated view is reused when the view is recreated. It must first be detached from
		// its old parent, because Android throws IllegalStateException when a view that already
		// has a parent is added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.flight_search_result, container, false);
			initViews(rootView, savedInstanceState);
			initListeners(rootView);
		} else {
	    	ViewGroup parent = (ViewGroup) rootView.getParent();
	    	if (parent != null) {
	    		parent.removeView(rootView);
	    	}
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		((MainActivity) getBaseActivity()).getSupportActionBar().setCustomView(null);
		// Drops the callback before the pending request is cancelled below.
		responseListener = null;
		super.onDestroy();
		cancelPendingRequest();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow acts as Back, but only for the visible fragment.
		if (amIVisible() && item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Replaces the contents of the existing arguments Bundle with args, so createActionBarView and
	 * later reads see the new search; without an existing Bundle nothing is stored. The new
	 * parameters are then read, any running request is cancelled, and a fresh search starts.
	 */
	public void applyArguments(Bundle args) {
		if(getArguments() != null) {
		  getArguments().clear();
		  getArguments().putAll(args);
		}

		// In portrait the right panel is opened so that the results are visible.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((MainActivity)getActivity()).showRightPanel();
		}
		
		scheduleLayout.setVisibility(View.VISIBLE);
		
		Resources resources = this.getResources();
		sortTitles = Arrays.asList(resources.getStringArray(R.array.flight_search_sort_titles));
		filterTitles = Arrays.asList(resources.getStringArray(R.array.flight_search_filter_titles));			
	
		fromAirport = (Airport)args.getSerializable("from");
		toAirport = (Airport)args.getSerializable("to");
		// A missing nonstop key means all flights, not only nonstop ones.
		nonstop = args.getBoolean("nonstop", false);
		date = (Date)args.getSerializable("date");
		
		// Cancels first, so a slow earlier response cannot arrive after this search starts.
		cancelPendingRequest();
		startSearch(fromAirport,toAirport,date,nonstop);
	
		DateUtils2.createLocaleStyleFormatter(getBaseActivity(), DateFormatPattern.dayMonthDayYear);
		if (fromAirport.isAllAirport()) {
			fromAirport.getCityName();
		} else {
			fromAirport.getCode();
		}
		if (toAirport.isAllAirport()) {
			toAirport.getCityName();
		} else {
			toAirport.getCode();
		}

		updateSummary();				
		getDelegate().trackScreen(getLocalApp(), "Started");
	}
	
	@Override
	public void initListeners(View rootView) {
		// Depends on resultList, which initViews assigns, so initViews must run first, as
		// onCreateView does.
		resultList.setOnItemClickListener(new FlightSearchResultItemClickListener(this));
		
		rootView.findViewById(R.id.view_sort_by).setOnClickListener (new FlightSearchResultOptionsListener(this));
		
		rootView.findViewById(R.id.view_show_filter).setOnClickListener (new FlightSearchFilterClickListener(this));
	}

	@Override
	public void initViews(View rootView) {
		// Becomes true when tablet arguments carry no_content. The placeholder then stays visible
		// and no search is started.
		boolean refreshOnStart = false;
		resultList = (ListView)rootView.findViewById(R.id.result_list);
		nonDirectWarning = (TextView)rootView.findViewById(R.id.txt_nondirect_warning);		
		sortLabel = (TextView)rootView.findViewById(R.id.txt_sort_by);
        filterLabel = (TextView)rootView.findViewById(R.id.txt_show_filter);
        emptyView = rootView.findViewById(R.id.empty);
        
        if (isTablet()) {
			scheduleLayout = rootView.findViewById(R.id.flight_schedule_main_layout);
			noContentImage = (ImageView) rootView.findViewById(R.id.flight_schedule_no_content_img);
			noContentImage.setImageResource(R.drawable.flight_schadules_noresults);
			
			if (getArguments() != null && getArguments().getBoolean("no_content")) {
				noContentImage.setVisibility(View.VISIBLE);
				scheduleLayout.setVisibility(View.GONE);
				refreshOnStart = true;
			}

        }
		
		Resources resources = this.getResources();
		sortTitles = Arrays.asList(resources.getStringArray(R.array.flight_search_sort_titles));
		filterTitles = Arrays.asList(resources.getStringArray(R.array.flight_search_filter_titles));			
		
		//get info from argument
		Bundle args = getArguments();
		if(args != null) {
			fromAirport = (Airport)args.getSerializable("from");
			toAirport = (Airport)args.getSerializable("to");
			nonstop = args.getBoolean("nonstop", false);
			date = (Date)args.getSerializable("date");

			// Phones close the fragment when from, to or date is missing. Tablets allow it, for
			// the placeholder case.
			if (!isTablet() && (fromAirport == null || toAirport == null || date == null)) {
				finishFragment();
				return;
			}
		
			// The cache is set only when arguments exist, before requestFlights reads it.
			cache = Cache.getInstance();
			if(!refreshOnStart) {
				startSearch(fromAirport,toAirport,date,nonstop);
			}
			
			updateSummary();		
			getDelegate().trackScreen(getLocalApp(), "Started");
		}

	}
	
	@Override
	public void initViews(View rootView, Bundle savedInstanceState) {
		initViews(rootView);
	}
	
	@Override
	public void initActionBar() {
		// The custom bar is skipped on tablets in landscape, as well as for a fragment that is not
		// visible.
		if (amIVisible() && !(isTablet() && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			ActionBar actionBar = getBaseActivity().getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setCustomView(createActionBarView());
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}
	
	private View createActionBarView() {
		View customActionBarView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_drilldown_custom_view, null);
		final ImageView icon = (ImageView) customActionBarView.findViewById(R.id.actionbar_custom_img);
		final TextView title = (TextView) customActionBarView.findViewById(R.id.actionbar_custom_title);
		final TextView subtitle = (TextView) customActionBarView.findViewById(R.id.actionbar_custom_subtitle);
		customActionBarView.setOnClickListener(new FlightSearchResultBackListener(this));
		
		icon.setVisibility(View.GONE);
	
		// Re-reads the arguments so the title reflects the latest applyArguments call.
		Bundle args = getArguments();
		if(args != null) {
			fromAirport = (Airport)args.getSerializable("from");
			toAirport = (Airport)args.getSerializable("to");
			nonstop = args.getBoolean("nonstop", false);
			date = (Date)args.getSerializable("date");
		}	
	
		DateFormatter formatter = DateUtils2.createLocaleStyleFormatter(getBaseActivity(), DateFormatPattern.dayMonthDayYear);
		
		// An all-airports entry shows its city name; any other airport shows its code.
		String from = fromAirport.isAllAirport() ? fromAirport.getCityName() : fromAirport.getCode();
		String to = toAirport.isAllAirport() ? toAirport.getCityName() : toAirport.getCode();
		title.setText(getString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, from, to));
		subtitle.setText(formatter.format(date));
		customActionBarView.setOnClickListener(new FlightSearchResultHostBackListener(this));
		
		return customActionBarView;
	}

	/**
	 * Item 0 means nonstop only and item 1 means all flights, the same mapping updateSummary uses,
	 * so flight_search_filter_titles must follow that order.
	 */
	final void showFilterDialog() {
        String[] arr = filterTitles.toArray(new String[filterTitles.size()]);
        AlertDialog dlg = new AlertDialog.Builder(getBaseActivity())
            .setTitle(getString(R.string.show_txt))
            .setSingleChoiceItems(arr, nonstop ? 0 : 1, new FlightSearchResultNonstopListener(this))
            .create();
         dlg.show();
    }
	
	final void showSortDialog() {
        String[] arr = sortTitles.toArray(new String[sortTitles.size()]);
        AlertDialog dlg = new AlertDialog.Builder(getBaseActivity())
            .setTitle(getString(R.string.sort_by))
            .setSingleChoiceItems(arr, sortBy.ordinal(), new FlightSearchResultSortDialogListener(this))
            .create();
         dlg.show();
    }

	/**
	 * For example, flights with 2 and 3 legs show the warning; adding a 1-leg flight hides it, and
	 * an empty list also hides it.
	 */
	final void updateSummary() {
		sortLabel.setText(sortTitles.get(sortBy.ordinal()));
		filterLabel.setText(nonstop ? filterTitles.get(0) : filterTitles.get(1));

		// the warning is shown only when no direct flight is in the results
		boolean hasDirectFlight = false;
		for (Flight flight : flights) {
			if (flight.getLegs().size() == 1) {
				hasDirectFlight = true;
				break;
			}
		}
		nonDirectWarning.setVisibility(hasDirectFlight || flights.isEmpty() ? View.GONE : View.VISIBLE);		
	}	

	/**
	 * Sorts flights in place with the comparator that matches type; the list must be mutable once
	 * results arrive. When updateUi is set, an adapter updater is posted to the handler.
	 */
	final void sortFlights(SortBy type, boolean updateUi) {
		
		if (DebugLog.isInfoEnabled()) {
			DebugLog.logInfo(TAG, "~~sortFlights: " + type.toString());
		}
		
		if (!flights.isEmpty()) {
			switch(type) {
				case DEPARTURE:
					Collections.sort(flights, new FlightDepartureComparator());
					break;
				case ARRIVAL:
					Collections.sort(flights, new FlightArrivalComparator());					
					break;
				case DURATION:
					Collections.sort(flights, new FlightDurationComparator());					
					break;
				// No-op; the three current SortBy values are all handled above.
				default:
					break;
			}				
		}
		
		if (updateUi) {
			getHandler().post(new FlightSearchResultAdapterUpdater(this));
		}
	}		
}
