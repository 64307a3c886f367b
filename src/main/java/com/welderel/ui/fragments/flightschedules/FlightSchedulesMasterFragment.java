/*
 * Holds the flight schedules search form: two autocomplete airport fields whose picks
 * AirportCallback stores, a day kept as separate year, month and day fields, and a nonstop box.
 * init sets the day to today, loads recent searches from the cache, then applies any arguments.
 * runSearch saves the entry and hands a Bundle to the hosting FlightSchedulesRootActivity, which
 * shows the results beside the form on tablets or in their own fragment on phones. Recent searches
 * come back through the options menu as a dialog.
 */
package com.welderel.ui.fragments.flightschedules;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.RecentQueriesDialog;
import com.welderel.base.ResultCallback;
import com.welderel.flightsearch.Airport;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.AirportAutocompleteRequest;
import com.welderel.utils.Cache;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Flight schedules search form: origin, destination, day and nonstop flag, plus the recent
 * searches kept in the shared cache. The month is zero-based, as Calendar.MONTH expects.
 */
public class FlightSchedulesMasterFragment extends RootFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * These are text fields only; the chosen airports are held separately in fromAirport and
     * toAirport.
     */
    AutoCompleteTextView fromField;
    AutoCompleteTextView toField;
    /**
     * Set by an autocomplete pick or by initWithState, and null until then, which blocks
     * runSearch.
     */
    Airport fromAirport;
    Airport toAirport;
    int year;
    int month;
    int day;
    /**
     * Set only on tablets, when the recent searches list is shown.
     */
    RecentQueriesDialog recentQueriesDialog;

    private Button dateButton;
    private CheckBox nonstopCheckBox;
    private Button findButton;
    /**
     * Recent searches keyed by each entry's toString, loaded in init.
     */
    private FlightSchedulesRootActivity.SearchEntryMap recentQueries;

    public static FlightSchedulesMasterFragment newInstance(Bundle args) {
        FlightSchedulesMasterFragment fragment = new FlightSchedulesMasterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    final void updateDateButton() {
        // Builds the day at the start of the local day and formats it in the style of the device
        // locale.
        dateButton.setText(DateUtils2.createLocaleStyleFormatter(getActivity(), DateFormatPattern.dayMonthDayYear)
                .format(DateFactory.createDate(year, month, day)));
    }

    /**
     * Both airports are required. The entry is saved before the results open.
     */
    final void runSearch() {
        if (fromAirport == null || toAirport == null) {
            Toast.makeText(AppContext.getContext(), R.string.flight_search_fill_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        saveRecentQuery(new FlightSchedulesRootActivity.SearchEntry(fromAirport, toAirport, year, month, day));
        Bundle args = new Bundle();
        args.putSerializable("from", fromAirport);
        args.putSerializable("to", toAirport);
        // The day is passed as one Date at the start of the local day rather than as the three
        // fields.
        args.putSerializable("date", DateFactory.createDate(year, month, day));
        args.putBoolean("nonstop", nonstopCheckBox.isChecked());
        FlightSchedulesRootActivity activity = (FlightSchedulesRootActivity) getActivity();
        // Tablets refresh the results pane in place; phones open a separate results fragment.
        if (isTabletDevice()) {
            activity.updateResults(args);
            activity.showPaneForOrientation();
        } else {
            activity.showResultsFragment(args);
        }
    }

    /**
     * Prefills the form from "from", "to", "date" and "nonstop"; "open_detail_on_init" also runs
     * the search.
     */
    public void initWithState(Bundle args) {
        // Without both airports the form keeps its defaults: today's date and no airports.
        if (args == null || args.getSerializable("from") == null || args.getSerializable("to") == null) {
            return;
        }
        fromAirport = (Airport) args.getSerializable("from");
        toAirport = (Airport) args.getSerializable("to");
        fromField.setText(fromAirport.getUiRepresentation());
        toField.setText(toAirport.getUiRepresentation());
        Date date = (Date) args.getSerializable("date");
        // A missing date keeps the current day, which init sets to today.
        if (date != null) {
            Calendar c = DateUtils2.getLocalNowCalendar();
            c.setTime(date);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        updateDateButton();
        nonstopCheckBox.setChecked(args.getBoolean("nonstop", false));
        if (args.getBoolean("open_detail_on_init", false)) {
            // Removed from the same Bundle, so a later call with it prefills the form but does not
            // search again.
            args.remove("open_detail_on_init");
            runSearch();
        }
    }

    public void resetSubtitle() {
        getActionBar().setSubtitle(null);
    }

    private void saveRecentQuery(FlightSchedulesRootActivity.SearchEntry entry) {
        // A linear scan by equals, so the same search is never added twice, whatever its key.
        for (Map.Entry<String, FlightSchedulesRootActivity.SearchEntry> mapEntry : recentQueries.entrySet()) {
            if (mapEntry.getValue().equals(entry)) {
                return;
            }
        }
        // An entry with the same toString overwrites the old one, and the whole map is then
        // written back to the cache.
        recentQueries.put(entry.toString(), entry);
        // cached for 30 days
        Cache.getInstance().putObject("FLIGHT_SEARCH_ENTRIES3", recentQueries, 2592000000L);
    }

    /**
     * Keeps only the cached entries dated today or later.
     */
    private FlightSchedulesRootActivity.SearchEntryMap loadRecentQueries() {
        FlightSchedulesRootActivity.SearchEntryMap result = new FlightSchedulesRootActivity.SearchEntryMap();
        FlightSchedulesRootActivity.SearchEntryMap cached = (FlightSchedulesRootActivity.SearchEntryMap) Cache
                .getInstance().getObject("FLIGHT_SEARCH_ENTRIES3");
        if (cached != null) {
            // The cutoff is the start of today, so an entry for today gives 0 days and stays,
            // while one for yesterday is dropped.
            long today = DateUtils2.startOfDay(new Date()).getTime();
            for (Map.Entry<String, FlightSchedulesRootActivity.SearchEntry> mapEntry : cached.entrySet()) {
                if (DateUtils2.daysBetweenMillis(today, mapEntry.getValue().getEntryLocalDate().getTime()) >= 0) {
                    result.put(mapEntry.getKey(), mapEntry.getValue());
                }
            }
        }
        return result;
    }

    private void showRecentQueries() {
        // Both dialogs share this one ordered list, so a clicked index maps to the same entry in
        // the click listener.
        List<FlightSchedulesRootActivity.SearchEntry> entries = recentQueries.getAsOrderedList();
        if (isTabletDevice()) {
            SearchEntryAdapter adapter = new SearchEntryAdapter(getActivity(), entries, R.layout.item_view_recent_queries);
            recentQueriesDialog = new RecentQueriesDialog(getActivity(), adapter);
            recentQueriesDialog.getListView().setOnItemClickListener(new SearchEntryItemClickListener(this, entries));
            recentQueriesDialog.show();
            recentQueriesDialog.setCanceledOnTouchOutside(true);
        } else {
            SearchEntryAdapter adapter = new SearchEntryAdapter(getActivity(), entries, R.layout.simple_list_item_2);
            new AlertDialog.Builder(getActivity()).setTitle(R.string.menu_recent_queries)
                    .setAdapter(adapter, new SearchEntryDialogClickListener(this, entries)).create().show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int y, int m, int d) {
        Calendar today = DateUtils2.getLocalNowCalendar();
        DateUtils2.setStartOfDay(today);
        // The picked day is compared with the start of today. A past day leaves the stored date
        // unchanged and only shows a message.
        if (DateUtils2.daysBetweenMillis(today.getTimeInMillis(), DateFactory.createDate(y, m, d).getTime()) < 0) {
            Toast.makeText(AppContext.getContext(), R.string.message_booking_date_passed, Toast.LENGTH_SHORT).show();
        } else {
            year = y;
            month = m;
            day = d;
            updateDateButton();
        }
    }

    @Override
    protected int getMenuLayoutId() {
        return R.menu.flight_schedule_menu;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.flight_search;
    }

    @Override
    protected void getViewReferences(View v) {
        fromField = (AutoCompleteTextView) v.findViewById(R.id.txt_from);
        toField = (AutoCompleteTextView) v.findViewById(R.id.txt_to);
        dateButton = (Button) v.findViewById(R.id.button_when);
        nonstopCheckBox = (CheckBox) v.findViewById(R.id.checkbox_nonstop);
        findButton = (Button) v.findViewById(R.id.button_find_flights);
    }

    @Override
    protected void init() {
        // The default day is today; initWithState below may replace it.
        Calendar c = DateUtils2.getLocalNowCalendar();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        updateDateButton();
        // Loaded before initWithState, because a search run from there saves into this map.
        recentQueries = loadRecentQueries();
        initWithState(getArguments());
    }

    @Override
    protected void initListeners() {
        bindAirportField(fromField, true, R.string.flight_search_type_origin_airport);
        bindAirportField(toField, false, R.string.flight_search_type_destination_airport);
        dateButton.setOnClickListener(new DateButtonListener(this));
        findButton.setOnClickListener(new FindFlightClickListener(this));
    }

    private void bindAirportField(AutoCompleteTextView field, boolean origin, int hintId) {
        // Each field gets its own adapter and a callback that knows whether it sets the origin.
        SuggestionAdapter<Airport> adapter = new SuggestionAdapter<Airport>(getActivity(), "\\)");
        adapter.bindAutoComplete(new AirportAutocompleteRequest(getActivity(),
                AppConstants.getInstance().getAirportSearchUrl()), field, new AirportCallback(origin), getString(hintId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.flight_schedule_recent_queries) {
            showRecentQueries();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The recent searches item is hidden while the map is empty. The null check covers a menu
        // prepared before init has loaded the map.
        if (menu.findItem(R.id.flight_schedule_recent_queries) != null && recentQueries != null) {
            menu.findItem(R.id.flight_schedule_recent_queries).setVisible(recentQueries.size() > 0);
        }
    }

    /**
     * A picked airport becomes the origin or the destination; a null pick changes nothing.
     */
    private class AirportCallback implements ResultCallback<Airport> {
        private final boolean origin;

        AirportCallback(boolean origin) {
            this.origin = origin;
        }

        @Override
        public void onToggle(boolean enabled) {
        }

        @Override
        public void onResult(Airport airport) {
            // The keyboard is dismissed only for a real pick.
            if (airport != null) {
                dismissKeyboard();
                if (origin) {
                    fromAirport = airport;
                } else {
                    toAirport = airport;
                }
            }
        }
    }
}
