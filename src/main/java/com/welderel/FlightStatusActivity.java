/*
 * Builds the flight status search form: an airline picked from an autocomplete list loaded through
 * FlightStatusLoader, a typed flight number, and one of four days from yesterday to the day after
 * tomorrow. onCreateView runs initViews first, which loads the day options, looks up the widgets
 * and reads recent searches from Cache. Only then does it run initListeners, which needs the
 * buttons that initViews found. submitSearch validates the input, packs it into a Bundle, records
 * a SearchEntry and hands the Bundle to FlightStatusResultActivity, either by opening it or, on a
 * tablet that already shows a result, through its showResult. Recent searches live in a
 * SearchEntryMap capped at ten entries, which is written back to Cache on each new search.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.base.MainActivity;
import com.welderel.flightstatus.Airline;
import com.welderel.flightstatus.FlightStatusLoader;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightStatusActivity extends BaseLeftFragment {
	private Button whenButton;
	private Button checkStatusButton;
	
	/**
	 * The two lists are filled together by loadDayOptions: the label at an index describes the
	 * date at the same index, and selectedDayIndex indexes both.
	 */
	private List<String> dayLabels;
	private List<Date> dayDates;
	
	/**
	 * Index 1 is today because loadDayOptions puts yesterday at index 0.
	 */
	int selectedDayIndex = 1; // defaults to today

	protected static final String TAG = FlightStatusResultActivity.class.getSimpleName();

	/** user recent entries */
	private SearchEntryMap recentEntries;

	/** autocompletetext edit text */
	AutoCompleteTextView airlineInput;

	/** flight number */
	TextView flightNumberView;

	/** selected from the suggestions of the edit text popup */
	Airline selectedAirline;

	/** showing a recent queries popup
	 * @see FlightStatusActivity.showRecentQueries()*/
	RecentQueriesDialog recentQueriesDialog;

	/** Xml image for left panel in landscape mode (tablet) */
	ImageView sideShadow;

	/** This will show a list of recent searches */
	private void showRecentQueries() {
		// Sorted newest date first; the same list goes to the adapter and to the click listener,
		// so a clicked position maps to the entry shown there.
		List<SearchEntry> orderedList = recentEntries.getAsOrderedList();

		/*
		 * On tablet we can show the list in a custom dialog
		 * on phone -> simple android AlertDialog
		 */
		if (isTablet()) {
			FlightStatusAdapter adapter = new FlightStatusAdapter(getActivity(), orderedList, R.layout.item_view_recent_queries);

			// Kept in a field so onPause can dismiss it; the phone AlertDialog below is not
			// stored.
			recentQueriesDialog = new RecentQueriesDialog(getActivity(), adapter);
			recentQueriesDialog.getListView().setOnItemClickListener(new FlightStatusSuggestionClickListener(this, orderedList));
			recentQueriesDialog.show();
			recentQueriesDialog.setCanceledOnTouchOutside(true);
		} else {
			FlightStatusAdapter adapter = new FlightStatusAdapter(getBaseActivity(), orderedList, R.layout.simple_list_item_2);
			new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.menu_recent_queries).setAdapter(adapter, new FlightStatusSuggestionDialogListener(this, orderedList)).create().show();
		}
	}

	/**
	 * Adds the entry only if no stored entry equals it (same airline, flight and date). Repeating
	 * a search therefore neither duplicates it nor moves it in the insertion order that decides
	 * which entry is evicted first.
	 */
	private void saveSearchEntry(SearchEntry searchEntry) {
		boolean contains = false;
		for (Map.Entry<String, SearchEntry> entry : this.recentEntries.entrySet()) {
			// The loop keeps scanning after a match, and the OR keeps contains true once it is
			// set.
			contains = entry.getValue().equals(searchEntry) || contains;
		}
		if (!contains) {
			// The key only serves as a map key; duplicates are detected by the equals scan above,
			// not by key lookup.
			String key = searchEntry.toString();
			this.recentEntries.put(key, searchEntry);
			// The whole map is stored again on each addition; the last argument is 1000*60*60*72 =
			// 259,200,000, which is 72 hours in milliseconds.
			Cache.getInstance().putObject("FLIGHT_STATUS_ENTRIES", this.recentEntries, 1000*60*60*72);
		}

	}

	/**
	 * Creates a date object at the start of day from year, month, day
	 * @param year
	 * @param month
	 * @param day
	 * @return Date object at start of day
	 */
	static Date buildDate(int year, int month, int day) {
		// Month is 0-based as Calendar.MONTH expects (0 is January). setStartOfDay drops the clock
		// time, so two entries for the same day give equal Dates.
		Calendar calendar = DateUtils2.getLocalNowCalendar();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		DateUtils2.setStartOfDay(calendar);
		return calendar.getTime();
	}

	/**
	 * Click search submit listener
	 * 
	 * @see FlightStatusSearchListener.onClick
	 */
	final void submitSearch() {
		// Checks run in this order: airline, flight number text, network, numeric parse. The first
		// failure shows a toast and returns without saving an entry or opening results.
		if (this.selectedAirline == null) {
			Toast.makeText(AppContext.getContext(), R.string.flight_status_select_airline, Toast.LENGTH_LONG).show();
			return;
		}

		String flightNumberStr = this.flightNumberView.getText().toString();
		if (flightNumberStr == null || flightNumberStr.length() == 0) {
			Toast.makeText(AppContext.getContext(), R.string.flight_status_enter_flight_number, Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
			String message = AppContext.getContext().getString(R.string.error_no_network);
			Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
			return;
		}

		int flightNumber = 0;
		try {
			// parseInt accepts an optional sign and digits only: "123" gives 123, while "12A" or
			// "9999999999" (beyond int range) throw and show the invalid-number toast.
			flightNumber = Integer.parseInt(flightNumberStr);
		} catch (NumberFormatException e) {
			Toast.makeText(AppContext.getContext(), R.string.flight_status_enter_valid_flight_number, Toast.LENGTH_LONG).show();
			return;
		}

		this.closeVirtualKeyboard(this.flightNumberView);

		// dayDates keep the clock time from when loadDayOptions ran, so only day, month and year
		// are taken out; month is Calendar's 0-based value.
		Date selectedDate = this.dayDates.get(this.selectedDayIndex);
		Calendar cal = DateUtils2.getLocalNowCalendar();
		cal.setTime(selectedDate);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		// These keys must match the ones read by FlightStatusResultActivity.loadFromBundle.
		Bundle args = new Bundle();
		args.putInt("flight", flightNumber);
		args.putSerializable("airline", this.selectedAirline);
		args.putInt("day", day);
		args.putInt("month", month);
		args.putInt("year", year);

		// save entry in recent entries
		this.saveSearchEntry(new SearchEntry(this.selectedAirline, flightNumber, year, month, day));

		if (isTablet()) {
			// When a tablet already has a result pane, the new arguments go into the current
			// fragment, cast to FlightStatusResultActivity, instead of opening another one.
			if (this.isHasReslut()) {
				this.setResultVisibiltyArgs(args, true);
				((FlightStatusResultActivity)this.getBaseActivity().getCurrentFragment()).showResult(args);				
			} else {
				this.openRightResult(FlightStatusResultActivity.class, args, true);
			}
		} else {
			this.openRightResult(FlightStatusResultActivity.class, args, true);
		}
	}

	/**
	 * Load list of days to choose flight status from.
	 * First day is {@code today-1}
	 */
	private void loadDayOptions() {
		// The lists are built locally and then wrapped unmodifiable, so the fields are replaced as
		// a whole.
		List<String> dayLabels = new ArrayList<String>();
		List<Date> dayDates = new ArrayList<Date>();

		// Day titles
		String[] dayTitles = getResources().getStringArray(R.array.flight_status_day_titles);

		// day display format is month and day
		DateFormatter formatter = DateUtils2.createLocaleStyleFormatter(getBaseActivity(), DateFormatPattern.monthDay);

		Calendar calendar = DateUtils2.getLocalNowCalendar();
		// we need to have a list of day: today -1, 0, +1, +2
		calendar.add(Calendar.DAY_OF_YEAR, -2);
		// The calendar starts two days back and advances one day before each read, giving now-1,
		// now, now+1 and now+2 days, each with the current clock time. dayTitles must hold at
		// least four strings, since dayTitles[i] is read for i up to 3.
		for (int i=0; i<4; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			Date calDate = calendar.getTime();
			String dateDisplay = formatter.format(calDate);
			// Each label is the title at index i followed by the formatted month and day.
			String dayTitle = String.format("%s, %s", dayTitles[i], dateDisplay);
			dayLabels.add(dayTitle);
			dayDates.add(calDate);
		}
		this.dayLabels = Collections.unmodifiableList(dayLabels);
		this.dayDates = Collections.unmodifiableList(dayDates);
	}

	/**
	 * Refresh selected day
	 */
	final void showSelectedDay() {
		// Reads dayLabels, so loadDayOptions must have run first.
		CharSequence dayTitle = this.dayLabels.get(this.selectedDayIndex);
		this.whenButton.setText(dayTitle);
	}

	/**
	 * show the select day dialog
	 */
	final void showDayPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getBaseActivity());
		builder.setTitle(R.string.dialog_title_select_date);
		// Rows come from dayLabels, so a clicked position is also a valid index into dayDates.
		builder.setAdapter(new ArrayAdapter<String>(this.getBaseActivity(), android.R.layout.simple_list_item_1, this.dayLabels), new FlightStatusDayDialogListener(this));
		builder.create().show();
	}

	/**
	 * Loads historic entries list
	 */
	@SuppressWarnings("unchecked")
	private synchronized SearchEntryMap loadRecentEntries() {			
		// A missing cache entry yields an empty map. Otherwise entries are copied in stored order
		// into a fresh map, keeping only those whose start-of-day date gives a
		// DateUtils2.daysBetweenMillis from today's start of at least -2.
		SearchEntryMap loaded = (SearchEntryMap) Cache.getInstance().getObject("FLIGHT_STATUS_ENTRIES");
		SearchEntryMap result;
		if (loaded != null) {
			result = new SearchEntryMap();

			Date today = DateUtils2.startOfDay(new Date());
			for (Map.Entry<String, SearchEntry> entry : loaded.entrySet()) {
				if (DateUtils2.daysBetweenMillis(today.getTime(), entry.getValue().getEntryLocalDate().getTime()) >= -2) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		} else {
			result = new SearchEntryMap();
		}
		return result;
	}

	@Override
	public void doResume() {
		super.doResume();
	}

	@SuppressLint("NewApi")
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
	public void initListeners(View view) {
		// Both buttons must already have been set by initViews, which onCreateView runs first.
		this.checkStatusButton.setOnClickListener(new FlightStatusSearchListener(this));
		this.whenButton.setOnClickListener(new FlightStatusDayClickListener(this));
	}

	@Override
	public void initViews(View view) {
		setTitleAndIcon(R.string.service_flight_status, 0, view);
		
		// Must come before showSelectedDay below, which reads dayLabels.
		loadDayOptions();
		this.whenButton = (Button) view.findViewById(R.id.button_when);
		this.airlineInput = (AutoCompleteTextView) view.findViewById(R.id.txt_airline);
		this.flightNumberView = (TextView) view.findViewById(R.id.txt_flight_number);
		this.checkStatusButton = (Button) view.findViewById(R.id.button_check_status);

		this.showSelectedDay();

		// airlines list
		List<Airline> airlinesList = FlightStatusLoader.loadAirlines();
		Airline[] value = airlinesList.toArray(new Airline[airlinesList.size()]);
		// The raw ArrayAdapter shows each Airline in the dropdown through its toString.
		ArrayAdapter autoCompleteAdapter = new ArrayAdapter(this.getActivity(), R.layout.simple_list_item_1, value);
		this.airlineInput.setAdapter(autoCompleteAdapter);
		this.airlineInput.setOnItemClickListener(new FlightStatusAirlineClickListener(this));
		this.airlineInput.setOnTouchListener(new FlightStatusAirlineTouchListener(this));
		
		/*
		 * Load recent entries
		 */
		this.recentEntries = this.loadRecentEntries();
		
		// On a tablet with no result pane yet, a result fragment is opened with NO_CONTENT set,
		// which shows its no-content image without making a request.
		if (isTablet() && !isHasReslut()) {
			Bundle args = new Bundle();
			args.putBoolean("NO_CONTENT", true);
			this.openRightResult(FlightStatusResultActivity.class, args, false);
		}
	}
	
	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		// sideShadow is only looked up on tablets, and onConfigurationChanged touches it only
		// under the same isTablet check.
		if (isTablet()) {
			sideShadow = (ImageView) view.findViewById(R.id.side_shadow);
		}
		
		// airline and day selection
		initActionBar();
		initViews(view);
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
        // Hides any keyboard open for the airline field before the normal back handling.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.airlineInput.getWindowToken(), 0);
		return super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (this.isTablet()) {
				// In landscape the runnable is posted to run later on the view's thread; in
				// portrait the shadow is hidden at once.
				this.sideShadow.post(new FlightStatusShowProgressRunnable(this));
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (this.isTablet()) {
				this.sideShadow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears existing items so that only this screen's menu is shown.
		menu.clear();
		inflater.inflate(R.menu.flight_status_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.logDebug(TAG, "onCreateView");

		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.flight_status, container, false);
		
		// initViews must run before initListeners, because the listeners are attached to buttons
		// that initViews looks up.
		initViews(view, savedInstanceState);
		initListeners(view);
		
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			handled = true;
		} else if (item.getItemId() == R.id.flight_status_recent_queries) {
			this.showRecentQueries();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onPause() {
		// Only the tablet dialog is stored, so this is null on phones.
		if (this.recentQueriesDialog != null) {
			this.recentQueriesDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The recent-queries item is visible only when at least one entry exists; recentEntries is
		// set in initViews.
		if (menu.findItem(R.id.flight_status_recent_queries) != null) {
			menu.findItem(R.id.flight_status_recent_queries).setVisible(this.recentEntries.size() > 0);
		}
	}

	/**
	 * User search entry
	 * 
	 */
	public static class SearchEntry implements Serializable, Comparable<SearchEntry>{

		private static final long serialVersionUID = 1L;

		/**
		 * The fields are final and feed equals and hashCode, so an entry's identity never changes
		 * after construction; month is 0-based as taken from Calendar.
		 */
		public final Airline airline;
		public final int flight;
		public final int year;
		public final int month;
		public final int day;

		public SearchEntry(Airline airline, int flight, int year, int month, int day) {
			this.airline = airline;
			this.flight = flight;
			this.year = year;
			this.month = month;
			this.day = day;
		}

		/**
		 * Orders by date only: year, then month, then day. Airline and flight are ignored, so two
		 * searches on the same day compare as 0; for the same year, months 3 and 5 give -2.
		 */
		public int compareTo(SearchEntry other) {
			int diffYear = this.year - other.year;
			int diffMonth = this.month - other.month;
			int diffDay = this.day - other.day;
			int result = 0;
			if (diffYear != 0) {
				result = diffYear;
			} else if (diffMonth != 0) {
				result = diffMonth;
			} else if (diffDay != 0) {
				result = diffDay;
			}
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Two entries are equal when airline (both null counts as equal), flight, day, month
			// and year all match; saveSearchEntry relies on this to skip duplicates.
			if (this == obj){
				return true;
			}
			if (obj == null){
				return false;
			}
			if (getClass() != obj.getClass()){
				return false;
			}
			SearchEntry other = (SearchEntry) obj;
			if (this.airline == null) {
				if (other.airline != null){
					return false;
				}
			} else if (!this.airline.equals(other.airline)){
				return false;
			}
			if (this.day != other.day){
				return false;
			} else if (this.flight != other.flight){
				return false;
			} else if (this.month != other.month){
				return false;
			} else if (this.year != other.year){
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Combines the same fields as equals, so equal entries get equal hashes.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.airline == null) ? 0 : this.airline.hashCode());
			result = prime * result + this.day;
			result = prime * result + this.flight;
			result = prime * result + this.month;
			result = prime * result + this.year;
			return result;
		}

		public Date getEntryLocalDate() {
			// loadRecentEntries uses this start-of-day local Date to drop old entries.
			return FlightStatusActivity.buildDate(this.year, this.month, this.day);
		}

	}

	/**
	 * An insertion-ordered map of recent searches, made Serializable so that it can be stored in
	 * Cache.
	 */
	public static class SearchEntryMap extends LinkedHashMap<String, SearchEntry> implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<SearchEntry> getAsOrderedList(){
			List<SearchEntry> result = new ArrayList<SearchEntry>(this.values());
			// Sorting ascending by date and then reversing puts the newest date first; since the
			// sort is stable, entries that share a date end up in reverse map order.
			Collections.sort(result);
			Collections.reverse(result);
			return result;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, SearchEntry> eldest) {
			// After each put, the oldest inserted entry is dropped once the size exceeds 10, so
			// the 11th addition evicts the first.
			return this.size() > 10;
		}
		
	}
}
