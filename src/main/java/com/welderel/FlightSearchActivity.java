/*
 * Runs a flight search form: the user picks origin and destination airports through autocomplete
 * fields, a departure date through a date picker, and a nonstop option. searchFlights checks the
 * airports, records the query in a cached recent-history map, and opens the results screen with a
 * bundle holding from, to, date and nonstop. The date lives in three ints (selectedYear,
 * selectedMonth, selectedDay). onCreate sets them to today, then saved state and incoming
 * arguments may overwrite them, and updateDateText renders them. Recent queries are loaded from
 * the cache in initViews, kept only if dated today or later, capped at ten by SearchEntryMap, and
 * listed latest date first from the options menu.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.base.MainActivity;
import com.welderel.flightsearch.Airport;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.AirportAutocompleteRequest;
import com.welderel.utils.Cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightSearchActivity extends BaseLeftFragment implements DatePickerDialog.OnDateSetListener {
    AutoCompleteTextView fromInput;
    AutoCompleteTextView toInput;
    /**
     * Null until set or restored; searchFlights refuses to run while either airport is null.
     */
    Airport fromAirport;
    Airport toAirport;

    /**
     * Month is zero-based as in Calendar.MONTH, so 0 is January; these three ints are the only
     * stored form of the search date and makeDate rebuilds a Date from them.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;

    private Button whenButton;
    /**
     * Created in onCreate and read by updateDateText, so onCreate must have run before any date
     * text is drawn.
     */
    private DateFormatter settings;

    /**
     * Looked up only on tablets and null on phones, which is why onConfigurationChanged checks
     * isTablet before touching it.
     */
    private ImageView sideShadow;

    private CheckBox nonstopCheckBox;

    private Button findFlightsButton;

    /**
     * Loaded in initViews; onPrepareOptionsMenu reads its size, so it must be set before the menu
     * is prepared.
     */
    private SearchEntryMap recentEntries;

    /**
     * Created only in the tablet branch of showRecentQueries and kept so onPause can dismiss it.
     */
    RecentQueriesDialog recentQueriesDialog;

    /**
     * Starts from the local current-time calendar, overwrites year, month and day, then moves the
     * time to start of day, so makeDate(y, 0, 15) gives midnight of January 15 of year y.
     */
    protected static Date makeDate(int y, int m, int d) {
        Calendar c = DateUtils2.getLocalNowCalendar();
        c.set(Calendar.YEAR, y);
        c.set(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH, d);
        DateUtils2.setStartOfDay(c);
        return c.getTime();
    }

    private void showRecentQueries() {
        // The same ordered list goes to both the adapter and the click listener, so a clicked
        // position maps to the entry shown there.
        List<SearchEntry> valuesOrdered = recentEntries.getAsOrderedList();

        if (isTablet()) {
            FlightSearchHistoryAdapter adapter = new FlightSearchHistoryAdapter(getActivity(), valuesOrdered, R.layout.item_view_recent_queries);
            recentQueriesDialog = new RecentQueriesDialog(getActivity(), adapter);

            recentQueriesDialog.getListView().setOnItemClickListener(new FlightSearchItemClickListener(this, valuesOrdered));

            recentQueriesDialog.show();
            // Set after show(), so a tap outside the tablet dialog closes it.
            recentQueriesDialog.setCanceledOnTouchOutside(true);
        } else {
            FlightSearchHistoryAdapter adapter = new FlightSearchHistoryAdapter(getActivity(), valuesOrdered,
                    R.layout.simple_list_item_2);
            new AlertDialog.Builder(getActivity()).setTitle(R.string.menu_recent_queries).setAdapter(adapter,
                    new FlightSearchDialogClickListener(this, valuesOrdered)).create().show();
        }
    }

    /**
     * Compares by SearchEntry.equals (both airports plus date), so a repeated search leaves the
     * map and the cache untouched; otherwise the whole map, already filtered to current dates by
     * loadRecentEntries, is written back.
     */
    private void saveEntry(SearchEntry entry) {
        boolean exists = false;
        for (Map.Entry<String, SearchEntry> e : recentEntries.entrySet()) {
            if (e.getValue().equals(entry)) {
                exists = true;
            }
        }
        if (!exists) {
            // The key comes from toString, which calls toString on both airports; searchFlights
            // only reaches here with both non-null.
            String key = entry.toString();
            // Adding an eleventh entry makes SearchEntryMap evict the entry inserted earliest, not
            // the one with the oldest date.
            recentEntries.put(key, entry);
            Cache.getInstance().putObject("FLIGHT_SEARCH_ENTRIES2", recentEntries, 2592000000L); // Cache
            // for 30 days
        }
    }

    /**
     * The bundle keys from, to, date and nonstop are the same ones initViews(View, Bundle) reads
     * back from its arguments.
     */
    private void openResults(Airport fromAirport, Airport toAirport, Date when, boolean nonstop) {
        Bundle resultBundle = new Bundle();
        resultBundle.putSerializable("from", fromAirport);
        resultBundle.putSerializable("to", toAirport);
        resultBundle.putSerializable("date", when);
        resultBundle.putBoolean("nonstop", nonstop);

        if ((isTablet()) && (getArguments() != null)) {
            // hide_yourself defaults to true when absent, so it is copied into the result bundle
            // only when the arguments set it explicitly to false.
            if (getArguments() != null && (!getArguments().getBoolean("hide_yourself", true))) {
                resultBundle.putBoolean("hide_yourself", false);
            }
            // When a result is already showing, the current fragment is updated in place through
            // applyArguments instead of a new one being opened; the cast assumes that fragment is
            // a FlightSearchResultActivity.
            if (isHasReslut()) {
                setResultVisibiltyArgs(resultBundle, true);
                ((FlightSearchResultActivity) getBaseActivity().getCurrentFragment()).applyArguments(resultBundle);
            } else {
                openRightResult(FlightSearchResultActivity.class, resultBundle, true);
            }
        } else {
            openRightResult(FlightSearchResultActivity.class, resultBundle, true);
        }

    }

    final void updateDateText() {
        Date newDate = makeDate(selectedYear, selectedMonth, selectedDay);
        whenButton.setText(settings.format(newDate));
    }

    /**
     * A missing cache object yields an empty map. Otherwise entries are copied into a fresh map in
     * their stored key order, and only those whose date is today or later are kept.
     */
    private synchronized SearchEntryMap loadRecentEntries() {
        SearchEntryMap lastRecentEntries = (SearchEntryMap) Cache.getInstance().getObject("FLIGHT_SEARCH_ENTRIES2");
        SearchEntryMap resultMap;
        if (lastRecentEntries != null) {
            resultMap = new SearchEntryMap();
            // keep only entries dated today or later
            Date todayDate = DateUtils2.startOfDayCopy(Calendar.getInstance()).getTime();

            for (Map.Entry<String, SearchEntry> rEntry : lastRecentEntries.entrySet()) {
                long daysBetweenMillis = DateUtils2.daysBetweenMillis(todayDate.getTime(), rEntry.getValue().getEntryLocalDate().getTime());
                // A negative day count means the entry's date is before today, so the entry is
                // dropped. The cache itself is rewritten only on the next saveEntry.
                if (daysBetweenMillis >= 0) {
                    resultMap.put(rEntry.getKey(), rEntry.getValue());
                }
            }
        } else {
            resultMap = new SearchEntryMap();
        }
        return resultMap;
    }

    /**
     * Both airports are required; with either missing a toast is shown and nothing is saved or
     * opened.
     */
    final void searchFlights() {
        if (fromAirport == null) {
            Toast.makeText(AppContext.getContext(), R.string.flight_search_fill_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        if (toAirport == null) {
            Toast.makeText(AppContext.getContext(), R.string.flight_search_fill_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean nonstop = nonstopCheckBox.isChecked();
        // Saved before opening results. The nonstop flag is not part of SearchEntry, so history
        // does not record it.
        saveEntry(new SearchEntry(fromAirport, toAirport, selectedYear, selectedMonth, selectedDay));
        openResults(fromAirport, toAirport, makeDate(selectedYear, selectedMonth, selectedDay), nonstop);
    }

    /**
     * Uses the same local calendar as makeDate, so the default date is today in local time.
     */
    private void initDateToToday() {
        Calendar c = DateUtils2.getLocalNowCalendar();
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * On tablets the custom action bar view is removed and the plain title with the up arrow is
     * shown instead.
     */
    @SuppressLint("NewApi")
    private void setupTabletActionBar() {
        if (isTablet()) {
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(null);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void doResume() {
        // Refreshing the menu re-runs onPrepareOptionsMenu, so the recent-queries item reflects
        // the history size each time the fragment resumes.
        getBaseActivity().refreshOptionsMenu();
        super.doResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void initActionBar() {
        if (isTablet()) {
            setupTabletActionBar();
            ((MainActivity) getActivity()).lockDrawer(false);
        }
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setTitle(getString(R.string.service_flight_search));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    @Override
    public void initListeners(View v) {
        // Both fields get their own adapter and request object, and each uses its own callback and
        // its own prompt string.
        SuggestionAdapter fromAdapter = new SuggestionAdapter<>(getActivity(), "\\)");

        FromAirportCallback cfa = new FromAirportCallback(this);

        fromAdapter.bindAutoComplete(new AirportAutocompleteRequest(getBaseActivity(), AppConstants.getInstance().getAirportSearchUrl()), fromInput, cfa,
                getString(R.string.flight_search_type_origin_airport));

        fromInput.setOnTouchListener(new ClearFromAirportTouchListener(this));

        SuggestionAdapter toAdapter = new SuggestionAdapter<>(getActivity(), "\\)");
        ToAirportCallback cta = new ToAirportCallback(this);

        toInput.setOnTouchListener(new FlightSearchFieldTouchListener(this));

        toAdapter.bindAutoComplete(new AirportAutocompleteRequest(getBaseActivity(), AppConstants.getInstance().getAirportSearchUrl()), toInput, cta,
                getString(R.string.flight_search_type_destination_airport));
        // The date button and the search button listeners are given this fragment, which
        // implements OnDateSetListener for the picker result.
        whenButton.setOnClickListener(new DatePickerClickListener(this));

        findFlightsButton.setOnClickListener(new FlightSearchButtonListener(this));
    }

    @Override
    public void initViews(View v) {
        setTitleAndIcon(R.string.flight_search_search_title, 0, v);

        // send analytics
        getDelegate().trackScreen(getLocalApp(), "Started");

        fromInput = (AutoCompleteTextView) v.findViewById(R.id.txt_from);
        // Suggestions start after one typed character in a Japanese locale and after three
        // otherwise; the next line states the same rule in inverted form.
        fromInput.setThreshold(LocaleUtils.isJapaneseLocale(getBaseActivity()) ? 1 : 3);
        toInput = (AutoCompleteTextView) v.findViewById(R.id.txt_to);
        toInput.setThreshold(!(LocaleUtils.isJapaneseLocale(getBaseActivity())) ? 3 : 1);
        whenButton = (Button) v.findViewById(R.id.button_when);
        nonstopCheckBox = (CheckBox) v.findViewById(R.id.checkbox_nonstop);
        findFlightsButton = (Button) v.findViewById(R.id.button_find_flights);

        // Loaded here so recentEntries is set before the options menu is first prepared.
        recentEntries = loadRecentEntries();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Order matters: views first, then the date from saved state, then arguments, so arguments
        // override restored values.
        initActionBar();
        if (isTablet()) {
            sideShadow = (ImageView) view.findViewById(R.id.side_shadow);
        }
        initViews(view);

        if (savedInstanceState == null) {
            // With no saved state the date is still today's, as set in onCreate.
            updateDateText();
        } else {
            fromAirport = (Airport) savedInstanceState.getSerializable("FlightSearchActivity.FROM");
            toAirport = (Airport) savedInstanceState.getSerializable("FlightSearchActivity.TO");
            int[] date = savedInstanceState.getIntArray("FlightSearchActivity.DATE");
            // A missing or malformed array leaves the current date unchanged.
            if (date != null && date.length == 3) {
                selectedYear = date[0];
                selectedMonth = date[1];
                selectedDay = date[2];
            }
            updateDateText();
        }

        {

            if (getArguments() != null && getArguments().containsKey("from") && getArguments().containsKey("to")
                    && getArguments().containsKey("date")) {
                fromAirport = (Airport) getArguments().getSerializable("from");
                fromInput.setText(fromAirport.getUiRepresentation());
                toAirport = (Airport) getArguments().getSerializable("to");
                toInput.setText(toAirport.getUiRepresentation());
                Date when = (Date) getArguments().getSerializable("date");
                boolean nonstop = getArguments().getBoolean("nonstop", false);
                if (when != null) {
                    // parse the arguments bundle
                    Calendar calx = Calendar.getInstance();
                    calx.setTime(when);
                    int py = calx.get(Calendar.YEAR);
                    int pm = calx.get(Calendar.MONTH);
                    int pd = calx.get(Calendar.DAY_OF_MONTH);
                    // in case date is validated
                    if ((py > 1970) && (pm >= 0 && pm <= 11) && (pd >= 1 && pd <= 31)) {
                        selectedYear = py;
                        selectedMonth = pm;
                        selectedDay = pd;
                    }
                    updateDateText();

                    // The checkbox is set before searchFlights runs, because searchFlights reads
                    // the flag from the checkbox.
                    if (nonstop) {
                        nonstopCheckBox.setChecked(true);
                    }
                    // The flag stops a recreated fragment with the same arguments from opening
                    // another result screen.
                    if (!isHasReslut()) {
                        searchFlights();
                        // next time, it won't open a new result screen
                        setHasReslut(true);
                    }
                }
            } else {
                // On tablets with no result yet, the right pane is filled with an empty result
                // placeholder.
                if (isTablet() && (!isHasReslut())) {
                    // open the right pane with no content
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("no_content", true);
                    openRightResult(FlightSearchResultActivity.class, bundle, false);
                }
            }
        }
    }

    @Override
    public boolean isRefreshable() {
        // Declares the form as not refreshable.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        boolean boo = false;
        boolean ss = ((MainActivity) getBaseActivity()).isFromSplash();
        // The soft keyboard is hidden first in both branches.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fromInput.getWindowToken(), 0);
        // When opened from the splash screen, back is handled by the base class; otherwise the
        // host activity is finished and the event counts as consumed.
        if (ss) {
            boo = super.onBackPressed();
        } else {
            getBaseActivity().finish();
            boo = true;
        }
        return boo;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets show the side shadow in landscape and hide it in portrait; INVISIBLE keeps its
        // layout space.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isTablet()) {
                sideShadow.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isTablet())
                sideShadow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the formatter and the default date are set here, before onCreateView calls
        // updateDateText.
        settings = DateUtils2.createLocaleStyleFormatter(getActivity(), DateFormatPattern.dayMonthDayYear);
        initDateToToday();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from the previous menu from piling up with this one.
        menu.clear();
        inflater.inflate(R.menu.flight_schedule_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.flight_search, container, false);
        // initViews must come before initListeners, which attaches to the input fields and buttons
        // that initViews looks up.
        initViews(root, savedInstanceState);
        initListeners(root);
        return root;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar selDate = DateUtils2.getLocalNowCalendar();
        selDate.set(Calendar.YEAR, year);
        selDate.set(Calendar.MONTH, monthOfYear);
        selDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Calendar today = DateUtils2.getLocalNowCalendar();
        // Both calendars are moved to start of day, so only the date counts and a pick of today
        // gives 0 and is accepted.
        DateUtils2.setStartOfDay(selDate);
        DateUtils2.setStartOfDay(today);

        // A past date only shows a toast; the previous selection and its text stay as they were.
        if (DateUtils2.daysBetweenMillis(today.getTimeInMillis(), selDate.getTimeInMillis()) < 0) {
            // date passed
            Toast.makeText(AppContext.getContext(), R.string.message_booking_date_passed, Toast.LENGTH_SHORT).show();
        } else {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
            updateDateText();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home is routed through the activity's back handling, which reaches onBackPressed
            // here.
            getActivity().onBackPressed();
        } else if (itemId == R.id.flight_schedule_recent_queries) {
            showRecentQueries();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onPause() {
        // Only the tablet dialog is kept in a field; the phone AlertDialog is not dismissed here.
        if (recentQueriesDialog != null) {
            recentQueriesDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.flight_schedule_recent_queries) != null) {
            // The recent-queries item is visible only while at least one current entry exists.
            menu.findItem(R.id.flight_schedule_recent_queries).setVisible(recentEntries.size() > 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Airport f = fromAirport;
        Airport t = toAirport;
        int year = selectedYear;
        int month = selectedMonth;
        int day = selectedDay;
        // Airports are stored only when set, so a restore may leave them null.
        if (f != null) {
            outState.putSerializable("FlightSearchActivity.FROM", f);
        }
        if (t != null) {
            outState.putSerializable("FlightSearchActivity.TO", t);
        }
        // Store a primitive array containing the date
        int[] date = new int[3];
        date[0] = year;
        date[1] = month;
        date[2] = day;
        outState.putIntArray("FlightSearchActivity.DATE", date);
    }

    /**
     * Immutable route-plus-date value, serializable so SearchEntryMap can be cached. equals and
     * hashCode cover all five fields, but compareTo only the date, so entries on one day with
     * different airports compare as 0 without being equal.
     */
    public static class SearchEntry implements Serializable, Comparable<SearchEntry> {

        private static final long serialVersionUID = 1L;
        public final Airport from;
        public final Airport to;
        public final int year;
        public final int month;
        public final int day;

        public SearchEntry(Airport from, Airport to, int y, int m, int d) {
            super();
            this.from = from;
            this.to = to;
            this.year = y;
            this.month = m;
            this.day = d;
        }

        @Override
        public int compareTo(SearchEntry another) {
            // Calendar fields are small, so the differences cannot overflow. Year decides first,
            // then month, then day; for example month 3 day 10 against month 3 day 12 gives -2, so
            // it sorts earlier.
            int compare = year - another.year;
            if (compare == 0) {
                compare = month - another.month;
                if (compare == 0) {
                    compare = day - another.day;
                    if (compare == 0) {
                        compare = 0;
                    }
                }
            }
            return compare;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SearchEntry other = (SearchEntry) obj;
            if (day != other.day)
                return false;
            if (from == null) {
                if (other.from != null)
                    return false;
            } else if (!from.equals(other.from))
                return false;
            if (month != other.month)
                return false;
            if (to == null) {
                if (other.to != null)
                    return false;
            } else if (!to.equals(other.to))
                return false;
            if (year != other.year)
                return false;
            return true;
        }

        public Date getEntryLocalDate() {
            // Resolves through makeDate, so the result is midnight local time of the stored day;
            // loadRecentEntries compares it with today.
            return FlightSearchActivity.makeDate(year, month, day);
        }

        @Override
        public int hashCode() {
            // Uses the same five fields as equals, so equal entries hash equally.
            final int prime = 31;
            int result = 1;
            result = prime * result + day;
            result = prime * result + ((from == null) ? 0 : from.hashCode());
            result = prime * result + month;
            result = prime * result + ((to == null) ? 0 : to.hashCode());
            result = prime * result + year;
            return result;
        }

        @Override
        public String toString() {
            // Produces year:month:day-from:to with a zero-based month; for example year y, month
            // 4, day 9 gives y:4:9- followed by the two airport strings. saveEntry uses it as the
            // map key.
            return new StringBuffer().append(year).append(":").append(month).append(":").append(day).append("-").append(from.toString()).append(":")
                    .append(to.toString()).toString();
        }
    }

    /**
     * Keeps insertion order as a LinkedHashMap and is serializable for the cache.
     */
    public static class SearchEntryMap extends LinkedHashMap<String, SearchEntry> implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<SearchEntry> getAsOrderedList() {
            // Copies the values, sorts them ascending by date, then reverses, so the latest date
            // comes first. Because the sort is stable, entries on the same date end up in reverse
            // insertion order.
            List<SearchEntry> keysOrdered = new ArrayList<SearchEntry>(values());
            Collections.sort(keysOrdered);
            Collections.reverse(keysOrdered);
            return keysOrdered;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SearchEntry> eldest) {
            // Checked after each insertion: once a put makes the size 11, the entry inserted
            // earliest is removed, capping the history at ten.
            return size() > 10;
        }

    }
}
