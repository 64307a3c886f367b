/*
 * Shows the flight status search form, checks its input and hands the query to the hosting
 * FlightStatusRootActivity, either into the detail pane on tablets or as a new results screen
 * otherwise. init first builds four day choices and the airline suggestions, then wires the
 * listeners in this package, which write back into the package-private fields selectedAirline,
 * selectedDayIndex and the text inputs. Each new query is also kept in a capped, cached
 * SearchEntryMap that the recent queries menu lists and can replay.
 */
package com.welderel.ui.fragments.flightstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.RecentQueriesDialog;
import com.welderel.flightstatus.Airline;
import com.welderel.flightstatus.FlightStatusLoader;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.Cache;
import com.welderel.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightStatusMasterFragment extends RootFragment {

	/**
	 * Set only by the tablet branch of showRecentQueries; RecentQueryItemClickListener dismisses
	 * it.
	 */
	RecentQueriesDialog recentQueriesDialog;
	private Button checkStatusButton;
	AutoCompleteTextView airlineInput;
	TextView flightNumberInput;
	private Button dateButton;
	/**
	 * Set from the airline suggestions or a recent query and cleared by AirlineTouchListener; null
	 * means no airline is chosen and blocks checkFlightStatus.
	 */
	Airline selectedAirline;
	/**
	 * Index into dates and dayLabels; 1 is the second of the four options from loadDayOptions,
	 * which is the calendar's own current day.
	 */
	int selectedDayIndex = 1;

	private List<Date> dates;
	private List<String> dayLabels;

	/**
	 * Loaded in setUpViews, so it stays null until init has run; onPrepareOptionsMenu checks for
	 * that.
	 */
	private SearchEntryMap recentQueries;	
	

	public static FlightStatusMasterFragment newInstance(Bundle args) {
		FlightStatusMasterFragment fragment = new FlightStatusMasterFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Starts the calendar two days back and adds one day before reading each date, so the four
	 * options lie at -1, 0, +1 and +2 days. The titles array must hold at least four strings, and
	 * each label joins a title with the formatted month and day.
	 */
	private void loadDayOptions() {
		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<Date> dates = new ArrayList<Date>();
		String[] titles = getResources().getStringArray(R.array.flight_status_day_titles);
		DateFormatter formatter = DateUtils2.createLocaleStyleFormatter(this.getRootActivity(),DateFormatPattern.monthDay);

		Calendar calendar = DateUtils2.getLocalNowCalendar();
		calendar.add(Calendar.DAY_OF_YEAR, -2);
		for (int i=0;i<4; ++i){			
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			Date date = calendar.getTime();			

			labels.add(String.format("%s, %s", titles[i], formatter.format(date)));
			dates.add(date);
		}
		// Both lists are read-only and share positions, so one index picks both the label and the
		// date.
		this.dayLabels = Collections.unmodifiableList(labels);
		this.dates = Collections.unmodifiableList(dates);
	}

	/**
	 * Checks the form in a fixed order, airline, then a non-empty flight number, then network,
	 * then a number that parses, and stops with a toast at the first failure. For example "0042"
	 * passes as 42, while "42a" stops at the parse step.
	 */
	final void checkFlightStatus()
	{		
		if (this.selectedAirline == null) { 
			Toast.makeText(AppContext.getContext(),
					R.string.flight_status_select_airline, Toast.LENGTH_LONG)
					.show();
			return;
		}
		String strNumber = flightNumberInput.getText().toString();
		if (strNumber == null || strNumber.length() == 0) {
			Toast.makeText(AppContext.getContext(),
					R.string.flight_status_enter_flight_number, Toast.LENGTH_LONG)
					.show();
			return;
		}
		
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
				String errorMsg = AppContext.getContext().getString(R.string.error_no_network);
				Toast.makeText(AppContext.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
				return;
			}		

		int flightNumber;
		try {
			flightNumber = Integer.parseInt(strNumber);
		} catch (NumberFormatException e) {
			Toast.makeText(
					AppContext.getContext(),
					R.string.flight_status_enter_valid_flight_number,
					Toast.LENGTH_LONG).show();
			return;
		}		
		this.hideKeyboard(flightNumberInput);

		
		// The date is split into parts for the bundle; month is the zero-based Calendar.MONTH
		// value, which showSearchArguments and createDate both expect.
		Date entryDate = dates.get(selectedDayIndex);
		Calendar cal = DateUtils2.getLocalNowCalendar();
		cal.setTime(entryDate);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);		
		
		// The keys flight, airline, day, month and year are the ones FlightStatusResultsFragment
		// reads back.
		Bundle args = new Bundle();
		args.putInt("flight", flightNumber);
		args.putSerializable("airline", selectedAirline);
		args.putInt("day", day);
		args.putInt("month", month);
		args.putInt("year", year);	
		// The query is stored before results are shown, whichever layout is in use.
		this.saveRecentQuery(new SearchEntry(selectedAirline, flightNumber, year, month, day));
		// Tablets refresh the existing results pane and reveal it; otherwise a new results
		// fragment is shown with these arguments.
		if (isTabletDevice()){			
			getResultsActivity().updateResults(args);
			getResultsActivity().showDetailPane();
		}
		else
		{
			getResultsActivity().showResultsFragment(args);
		}
		
	}

	private FlightStatusRootActivity getResultsActivity() {
		return ((FlightStatusRootActivity)this.getActivity());
	}
	
	private void hideKeyboard(View targetView){
		InputMethodManager imm = (InputMethodManager) AppContext.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
	}

	/**
	 * Compares by SearchEntry.equals over every stored value, so a repeated query is neither added
	 * again nor moved to the newest position. Only a new entry rewrites the cache, and the map's
	 * cap then drops the oldest insertion beyond ten.
	 */
	private void saveRecentQuery(SearchEntry entry){
		boolean found = false;
		for (Map.Entry<String, SearchEntry> mapEntry : this.recentQueries.entrySet())
		{
			final SearchEntry searchEntry = mapEntry.getValue();
			if (searchEntry.equals(entry)){
				found = true;
			}
		}

		if (!found){
			// Keyed by the entry's toString(); readers only use the values.
			recentQueries.put(entry.toString(), entry);
			// cached for three days
			Cache.getInstance().putObject("FLIGHT_STATUS_ENTRIES", this.recentQueries, 259200000L);	
		}
	}


	/**
	 * Builds the start of the given day in the local calendar; month is zero-based as in Calendar,
	 * so month 0 with day 5 gives the fifth of January. Used both to filter cached queries and to
	 * label them.
	 */
	static Date createDate(int year, int month, int day) {
		Calendar c = DateUtils2.getLocalNowCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		DateUtils2.setStartOfDay(c);
		return c.getTime();
	}
	
	/**
	 * loadDayOptions must run before updateDateButton, which reads dayLabels.
	 */
	private void setUpViews(){
		this.loadDayOptions();
		this.updateDateButton();

		// The suggestions are an array copy of the loaded airlines, matched against each Airline's
		// toString() as the user types.
		List<Airline> airlines = FlightStatusLoader
				.loadAirlines();
		Airline[] airlinesArray = airlines.toArray(new Airline[airlines.size()]);
		ArrayAdapter<Airline> airlinesAdapter = new ArrayAdapter<Airline>(
				getActivity(), R.layout.simple_list_item_1, airlinesArray);
		airlineInput.setAdapter(airlinesAdapter);
		airlineInput
				.setOnItemClickListener(new AirlineItemClickListener(this));
		airlineInput.setOnTouchListener(new AirlineTouchListener(this));

		this.recentQueries = this.loadRecentQueries();	
		
		if (isTabletDevice()){
			Bundle newArgs = new Bundle();
	    	newArgs.putBoolean("NO_CONTENT", true);			
		}		
	}
	
	// Loads the cached queries, filtered by their distance in days from today.
	private synchronized SearchEntryMap loadRecentQueries() {
		// A missing cache entry yields an empty map, so callers never get null.
		SearchEntryMap cachedEntries = (SearchEntryMap) Cache.getInstance()
				.getObject("FLIGHT_STATUS_ENTRIES");
		
		if (cachedEntries == null) {
			cachedEntries = new SearchEntryMap();
		}
		else{
			// Copies kept entries into a new map in the cached order, dropping those whose day
			// count from today's start is below -2; the filtered map is returned but not written
			// back to the cache here.
			SearchEntryMap newEntries = new SearchEntryMap();
			Date today =  DateUtils2.startOfDay(new Date());
			for (Map.Entry<String, SearchEntry> mapEntry : cachedEntries.entrySet())
			{
				long entryDateInMillis = mapEntry.getValue().getEntryLocalDate().getTime();
				int daysBetween = (int) DateUtils2.daysBetweenMillis(today.getTime(), entryDateInMillis);
				if (daysBetween >= -2){
					newEntries.put(mapEntry.getKey(), mapEntry.getValue());		
				}
			}
			cachedEntries =newEntries;
		}
		
		return cachedEntries;
	}

	/**
	 * Each row of the dialog is one of dayLabels, so the position DateDialogClickListener receives
	 * indexes the same four options.
	 */
	final void showDatePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getRootActivity());
		builder.setTitle(R.string.dialog_title_select_date).setAdapter(
				new ArrayAdapter<String>(this.getRootActivity(),
						android.R.layout.simple_list_item_1, this.dayLabels),
				new DateDialogClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * selectedDayIndex must lie within the four labels, or List.get throws.
	 */
	final void updateDateButton() {
		this.dateButton
				.setText(this.dayLabels.get(this.selectedDayIndex));
	}
	
	
	/**
	 * Both branches pass one sorted list to the adapter and to the click listener, so a clicked
	 * position maps to the same entry. On tablets the chosen query is searched at once; otherwise
	 * the dialog only fills in the form.
	 */
	private void showRecentQueries()
	{
		List<SearchEntry> entriesList = recentQueries.getAsOrderedList();
		if (isTabletDevice()){			
			RecentQueriesAdapter adapter = new RecentQueriesAdapter(getActivity(), entriesList, R.layout.item_view_recent_queries);
			this.recentQueriesDialog = new RecentQueriesDialog(getActivity(), adapter);
			this.recentQueriesDialog.getListView().setOnItemClickListener(new RecentQueryItemClickListener(this, entriesList));
			this.recentQueriesDialog.show();
			this.recentQueriesDialog.setCanceledOnTouchOutside(true);
		}
		else
		{
			RecentQueriesAdapter adapter = new RecentQueriesAdapter(getRootActivity(), entriesList, R.layout.simple_list_item_2);			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.getRootActivity());
			builder.setTitle(R.string.menu_recent_queries).setAdapter(
					adapter, new RecentQueryDialogClickListener(this, entriesList));
			AlertDialog alert = builder.create();
			alert.show();
		}		
	}
	
//Lyfecycle methods.

	@Override
	protected int getMenuLayoutId() {
		return R.menu.flight_status_menu;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_flight_status_master;
	} 
	
	@Override
	protected void getViewReferences(View v) {		
		dateButton = (Button) v.findViewById(R.id.button_when);
		airlineInput = (AutoCompleteTextView) v.findViewById(R.id.txt_airline);
		flightNumberInput = (TextView) v.findViewById(R.id.txt_flight_number);
		checkStatusButton =(Button) v.findViewById(R.id.button_check_status);
	}
	

	@Override
	protected void init() {	
		setUpViews();
		initListeners();
	}
	
	@Override
	public void initListeners() {
		checkStatusButton.setOnClickListener(new SearchClickListener(this));
		dateButton.setOnClickListener(new DateClickListener(this));			
	}

//Menu methods.	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button acts as back; the recent queries item opens the list and any other item
		// goes to the base class.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();			
			return true;
		}
		if (item.getItemId() == R.id.flight_status_recent_queries) {			
			this.showRecentQueries();
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {		
		super.onPrepareOptionsMenu(menu);
		// Before setUpViews has run the map is null and the item is left as it is; afterwards it
		// shows only when at least one query is stored.
		if (menu.findItem(R.id.flight_status_recent_queries) != null 
				&& recentQueries != null){
			menu.findItem(R.id.flight_status_recent_queries).setVisible(recentQueries.size() > 0);
		}		
	}

	/**
	 * One submitted query, serialized into the cache together with the whole map, so its Airline
	 * is stored with it.
	 */
	public static class SearchEntry implements java.io.Serializable, Comparable<SearchEntry> {

		private static final long serialVersionUID = 1L;
		public final Airline airline;
		public final int flight;
		public final int year;
		public final int month;
		public final int day;

		public SearchEntry(final Airline airline, final int flight, final int year, final int month,
				final int day){
			this.airline = airline;
			this.flight = flight;
			this.year = year;
			this.month = month;
			this.day = day;
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(final SearchEntry o) {
			// Orders only by date, year then month then day, ignoring airline and flight; within
			// one year, month 3 against month 1 gives 2, and entries on the same date compare as
			// equal.
			int yearDiff = this.year - o.year;
			int monthDiff = this.month - o.month; 
			int dayDiff = this.day - o.day;
			int result = 0;
			if (yearDiff == 0){
				if (monthDiff != 0){
					result = monthDiff;
				}else if (dayDiff != 0){
					result = dayDiff;
				}			
			}else{
				result = yearDiff;
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {
			// Equality covers all five fields, and a null airline equals only a null airline;
			// hashCode hashes the same fields, which keeps the two consistent.
			if (this == obj){
				return true;
			}
			if (obj == null){
				return false;
			}
			if (this.getClass() != obj.getClass()){
				return false;
			}
			final SearchEntry other = (SearchEntry) obj;
			if (this.airline == null) {
				if (other.airline != null) {
					return false;
				}
			} else if (!this.airline.equals(other.airline)){
				return false;
			}
			if (this.day != other.day){
				return false;
			}
			if (this.flight != other.flight){
				return false;
			}
			if (this.month != other.month){
				return false;
			}
			if (this.year != other.year){
				return false;
			}
			return true;
		}
		
		
		
		/**
		 * The query's day at its start, used to measure its distance from today.
		 */
		public Date getEntryLocalDate(){
			return FlightStatusMasterFragment.createDate(year, month, day);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.airline == null ? 0 : this.airline.hashCode());
			result = prime * result + this.day;
			result = prime * result + this.flight;
			result = prime * result + this.month;
			result = prime * result + this.year;
			return result;
		}
		

	}

	/**
	 * Insertion-ordered map of recent queries, capped at ten by removeEldestEntry: the eleventh
	 * put drops the first one inserted.
	 */
	public static class SearchEntryMap extends LinkedHashMap<String, SearchEntry> implements Serializable{

		private static final long serialVersionUID = 1L;
		
		/**
		 * Sorts a copy by compareTo and reverses it, so the latest date comes first; queries on
		 * the same date end up newest insertion first, since Collections.sort is stable.
		 */
		public List<SearchEntry> getAsOrderedList(){
			List<SearchEntry> entries = new ArrayList<SearchEntry>(this.values());
			Collections.sort(entries);
			Collections.reverse(entries);
			return entries;		
		}
		
		@Override
		protected boolean removeEldestEntry(final Map.Entry<String,SearchEntry> eldest)
		{
			return size() > 10;
		}
		

	}
}
