/*
 * Hosts the flight schedules search as a master fragment with a results fragment, on top of
 * MultiPaneActivity's pane handling. Search arguments flow from the launching intent's extras into
 * the master fragment, either by adding a new one or by reinitialising the attached one. Results
 * are shown by replacing the content frame on the back stack or by reloading the attached results
 * fragment. On tablets, Back and orientation changes switch between panes and reset the master's
 * subtitle. SearchEntry and SearchEntryMap hold search entries ordered by date, capped at ten per
 * map.
 */
package com.welderel.ui.activities.multipane;

import android.content.res.Configuration;
import android.os.Bundle;

import com.welderel.R;
import com.welderel.flightsearch.Airport;
import com.welderel.ui.fragments.flightschedules.DateFactory;
import com.welderel.ui.fragments.flightschedules.FlightSchedulesMasterFragment;
import com.welderel.ui.fragments.flightschedules.FlightSchedulesResultsFragment;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightSchedulesRootActivity extends MultiPaneActivity {

    /**
     * Replace plus addToBackStack under the fragment tag means Back pops the results and restores
     * the previous content of content_frame.
     */
    public void showResultsFragment(Bundle bundle) {
        FlightSchedulesResultsFragment results = FlightSchedulesResultsFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, results, results.getFragmentTag())
                .addToBackStack(results.getFragmentTag()).commit();
    }

    public void updateResults(Bundle bundle) {
        // Expects a results fragment already attached under getResultsFragmentId(); its content is
        // hidden before the new arguments are applied.
        FlightSchedulesResultsFragment results = (FlightSchedulesResultsFragment) getSupportFragmentManager().findFragmentById(getResultsFragmentId());
        results.hideContent();
        results.applyArguments(bundle);
    }

    protected int getLayoutResId() {
        return R.layout.activity_flight_schedules;
    }

    protected void setupMasterFragment() {
        Bundle args = new Bundle();
        // With extras, the master is told to open its detail on start; without them it gets only
        // the action bar title and the Up flag.
        if (getIntent() != null && getIntent().getExtras() != null) {
            args = getIntent().getExtras();
            args.putBoolean("open_detail_on_init", true);
        }
        args.putString("actionbar_title_key", getString(R.string.service_flight_search));
        args.putBoolean("actionbar_home_as_up_enabled", true);

        FlightSchedulesMasterFragment master = FlightSchedulesMasterFragment.newInstance(args);
        master.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(getContainerId(), master, master.getFragmentTag()).commit();
    }

    protected int getContainerId() {
        return R.id.content_frame;
    }

    @Override
    protected int getMasterFragmentId() {
        return R.id.flight_schedules_master_fragment_id;
    }

    protected int getResultsFragmentId() {
        return R.id.flight_schedules_results_fragment_id;
    }

    @Override
    protected int getMultipaneContainerId() {
        return R.id.flight_schedules_multipane_container;
    }

    protected int getInitialPaneId() {
        return 0;
    }

    protected void refreshMasterFragment() {
        Bundle args = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            args = getIntent().getExtras();
            args.putBoolean("open_detail_on_init", true);
        }
        args.putString("actionbar_title_key", getString(R.string.service_flight_search));
        args.putBoolean("actionbar_home_as_up_enabled", true);

        // Unlike setupMasterFragment, this reinitialises the master already attached under
        // getMasterFragmentId() instead of adding a new one, so one must exist.
        FlightSchedulesMasterFragment master = (FlightSchedulesMasterFragment) getSupportFragmentManager()
                .findFragmentById(getMasterFragmentId());
        master.initWithState(args);
    }

    @Override
    public void onBackPressed() {
        if (isTablet()) {
            // On tablets in the DETAIL state, Back returns to the master pane and resets its
            // subtitle instead of leaving; every other case uses the default handling.
            if (getMultiState() == MultiPaneActivity.MultiState.DETAIL) {
                showMasterPane();
                FlightSchedulesMasterFragment master = (FlightSchedulesMasterFragment) getMasterFragment();
                if (master != null) {
                    master.resetSubtitle();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets react. In portrait, the results are refreshed if the multi-state is DETAIL,
        // or the master subtitle is reset if it is MASTER; in landscape the master subtitle is
        // always reset.
        if (isTablet()) {
            FlightSchedulesResultsFragment results = (FlightSchedulesResultsFragment) getDetailFragment();
            FlightSchedulesMasterFragment master = (FlightSchedulesMasterFragment) getMasterFragment();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (results != null && getMultiState() == MultiPaneActivity.MultiState.DETAIL) {
                    results.refresh();
                } else if (master != null && getMultiState() == MultiPaneActivity.MultiState.MASTER) {
                    master.resetSubtitle();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (master != null) {
                    master.resetSubtitle();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two-pane layout's master gets no action bar arguments, so the title and Up are set here.
        getSupportActionBar().setTitle(getString(R.string.service_flight_search));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }


    /**
     * These hook overrides delegate to this class's own methods: the layout id, master setup, the
     * container id and the results fragment id.
     */
    @Override
    protected int initRefreshAnimation() {
        return getLayoutResId();
    }

    @Override
    protected void showRateUsIfNeeded() {
        setupMasterFragment();
    }

    @Override
    protected int showRateUsDialog() {
        return getContainerId();
    }

    @Override
    protected int getDetailFragmentId() {
        return getResultsFragmentId();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    /**
     * New intent extras are applied to the attached master rather than creating another one.
     */
    @Override
    protected void handleIntentExtras() {
        refreshMasterFragment();
    }

    /**
     * A search made of from and to airports plus a year, month and day. Ordering uses only the
     * date, while equality and hashing use all five fields.
     */
    public static class SearchEntry implements Serializable,
            Comparable<SearchEntry> {

        private static final long	serialVersionUID	= 1L;
        
        public final Airport from;
        public final Airport to;
        public final int year;
        public final int month;
        public final int day;
        
        public SearchEntry(Airport fromAirport, Airport toAirport, int y, int m, int d) {		
            this.from = fromAirport;
            this.to = toAirport;
            this.year = y;
            this.month = m;
            this.day = d;		
        }

        @Override
        public int compareTo(SearchEntry another) {
            // Compares year, then month, then day. With equal years, month 2 day 9 against month 4
            // day 1 gives mDiff -2, so -2 is returned. Entries on the same date compare as 0 even
            // if their airports differ, so sorting and equality can disagree.
            int yDiff = this.year - another.year;
            int mDiff = this.month - another.month;
            int dDiff = this.day - another.day;
            if (yDiff == 0){
                if(mDiff != 0){
                    yDiff = mDiff;
                } else if (dDiff != 0) {
                    yDiff = dDiff;
                } else{
                    yDiff = 0;
                }		
            }
            return yDiff;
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
            // Airports are compared with Airport.equals, and two null airports count as equal.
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
        
        /**
         * Builds a Date from the same year, month and day through DateFactory.
         */
        public Date getEntryLocalDate() {
            return DateFactory.createDate(year, month, day);
        }
        
        @Override
        public int hashCode() {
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
            // Builds year:month:day-from:to; from and to must be non-null here.
            StringBuffer sb = new StringBuffer(String.valueOf(year));
            sb.append(":").append(month);
            sb.append(":").append(day);
            sb.append("-").append(from.toString());
            sb.append(":").append(to.toString());
            return sb.toString();
        }

    }

    public static class SearchEntryMap
            extends LinkedHashMap<String, SearchEntry> implements Serializable{

        private static final long	serialVersionUID	= 1L;

        /**
         * Sorts ascending by date, then reverses, so the latest date comes first. Because the sort
         * is stable, entries with the same date end up in reverse insertion order.
         */
        public List<SearchEntry> getAsOrderedList() {
            List<SearchEntry> result = new ArrayList<SearchEntry>(this.values());
            Collections.sort(result);
            Collections.reverse(result);
            return result;
        }
        
        // keeps at most 10 entries, dropping the oldest one
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SearchEntry> eldest) {
            // Runs after each put: the eleventh distinct key evicts the first one inserted.
            // Re-putting an existing key keeps its original place in the insertion order, so it
            // does not protect that entry from eviction.
            return this.size() > 10;		
        }

        
    }
}
