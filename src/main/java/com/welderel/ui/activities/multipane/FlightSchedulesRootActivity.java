package com.welderel.ui.activities.multipane;

import android.content.res.Configuration;
import android.os.Bundle;

import com.welderel.R;
import com.welderel.ui.fragments.flightschedules.FlightSchedulesMasterFragment;
import com.welderel.ui.fragments.flightschedules.FlightSchedulesResultsFragment;

public class FlightSchedulesRootActivity extends MultiPaneActivity {

    public void showResultsFragment(Bundle bundle) {
        FlightSchedulesResultsFragment results = FlightSchedulesResultsFragment.newInstance(bundle);
        // Replaces the content frame and goes on the back stack under the fragment's tag, so Back
        // returns to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, results, results.getFragmentTag())
                .addToBackStack(results.getFragmentTag()).commit();
    }

    public void updateResults(Bundle bundle) {
        // Expects a results fragment at the results id. If there is none, hideContent throws
        // NullPointerException.
        FlightSchedulesResultsFragment results = (FlightSchedulesResultsFragment) getSupportFragmentManager().findFragmentById(getResultsFragmentId());
        results.hideContent();
        results.applyArguments(bundle);
    }

    protected int getLayoutResId() {
        return R.layout.activity_flight_schedules;
    }

    protected void setupMasterFragment() {
        Bundle args = new Bundle();
        // When the intent has extras, the master is told to open its detail view on start.
        // Otherwise it gets a fresh bundle holding only the action bar keys.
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
        // Builds the same arguments as setupMasterFragment; keep the two in step.
        Bundle args = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            args = getIntent().getExtras();
            args.putBoolean("open_detail_on_init", true);
        }
        args.putString("actionbar_title_key", getString(R.string.service_flight_search));
        args.putBoolean("actionbar_home_as_up_enabled", true);

        FlightSchedulesMasterFragment master = (FlightSchedulesMasterFragment) getSupportFragmentManager()
                .findFragmentById(getMasterFragmentId());
        // Reuses the master fragment already placed instead of adding another. If it is absent,
        // this throws NullPointerException.
        master.initWithState(args);
    }

    @Override
    public void onBackPressed() {
        // On tablets, Back from the detail pane returns to the master pane and also resets the
        // master subtitle. Every other case uses the default Back handling.
        if (isTablet()) {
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

        // On tablets in portrait, only the pane currently shown is refreshed. Landscape always
        // resets the master subtitle.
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
