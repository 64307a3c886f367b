/*
 * Hosts the flight status search as a master fragment plus a results fragment on
 * MultiPaneActivity, with the master seeded from the launching intent's extras. Results are shown
 * either by pushing a new results fragment onto the back stack or by reloading the attached one.
 * On tablets, Back and portrait rotation pick the pane to show.
 */
package com.welderel.ui.activities.multipane;

import android.content.res.Configuration;
import android.os.Bundle;

import com.welderel.R;
import com.welderel.ui.fragments.flightstatus.FlightStatusMasterFragment;
import com.welderel.ui.fragments.flightstatus.FlightStatusResultsFragment;

public class FlightStatusRootActivity extends MultiPaneActivity {

    public void showResultsFragment(Bundle bundle) {
        FlightStatusResultsFragment results = FlightStatusResultsFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, results, results.getFragmentTag())
                .addToBackStack(results.getFragmentTag()).commit();
    }

    public void updateResults(Bundle bundle) {
        // Expects an attached results fragment under getResultsFragmentId(); its no-results state
        // is hidden before the saved search is restored from the bundle.
        FlightStatusResultsFragment results = (FlightStatusResultsFragment) getSupportFragmentManager().findFragmentById(getResultsFragmentId());
        results.hideNoResults();
        results.restoreSearch(bundle);
    }

    protected int getLayoutResId() {
        return R.layout.activity_flight_status;
    }

    protected void setupMasterFragment() {
        Bundle args = new Bundle();
        // Extras are passed on as they are; unlike the flight schedules screen, no
        // open_detail_on_init flag is added here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            args = getIntent().getExtras();
        }
        args.putString("actionbar_title_key", getString(R.string.service_flight_status));
        args.putBoolean("actionbar_home_as_up_enabled", true);

        FlightStatusMasterFragment master = FlightStatusMasterFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().add(getContainerId(), master, master.getFragmentTag()).commit();
    }

    protected int getContainerId() {
        return R.id.content_frame;
    }

    @Override
    protected int getMasterFragmentId() {
        return R.id.flight_status_master_fragment_id;
    }

    protected int getResultsFragmentId() {
        return R.id.flight_status_results_fragment_id;
    }

    @Override
    protected int getMultipaneContainerId() {
        return R.id.flight_status_multipane_container;
    }

    protected int getInitialPaneId() {
        return 0;
    }

    protected void refreshMasterFragment() {

    }

    @Override
    public void onBackPressed() {
        if (isTablet()) {
            // On tablets in the DETAIL state, Back switches to the master pane instead of leaving
            // the activity.
            if (getMultiState() == MultiPaneActivity.MultiState.DETAIL) {
                showMasterPane();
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

        // On tablets turned to portrait, the master pane is shown when the no-results image is on
        // screen, otherwise the detail pane. Landscape changes nothing here, and the detail
        // fragment must be attached.
        if (isTablet()) {
            FlightStatusResultsFragment results = (FlightStatusResultsFragment) getDetailFragment();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (results.getNoResultsImage().isShown()) {
                    showMasterPane();
                } else {
                    showDetailPane();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited customTitle flag is raised alongside setting the action bar title and Up
        // navigation here.
        customTitle = true;
        String title = getString(R.string.service_flight_status);
        getSupportActionBar().setTitle(title);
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

    @Override
    protected void handleIntentExtras() {
        refreshMasterFragment();
    }
}
