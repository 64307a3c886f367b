/*
 * Base for the home services tab: it fills a list with a ServicesTabListAdapter and routes item
 * taps to ServicesItemClickListener. It also provides the actions those taps call, such as sending
 * feedback, requesting location permission and the shown/hidden hooks. When the services-enabled
 * setting changes, refreshServices rebuilds the adapter and has the host activity prepare its tabs
 * again. The fragment also receives the location permission result as a PermissionListener.
 */
package com.welderel.ui.fragments.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.utils.AppConstants;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.home.services.ServicesTabListAdapter;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.fragments.HomeServicesFragment;
import com.welderel.ui.fragments.RootFragment;

public class HomeServicesRootFragment extends RootFragment implements PermissionListener {
    /**
     * Set in init; refreshServices compares against it so it rebuilds only on a change.
     */
    protected boolean servicesEnabled;
    protected ListView listView;

    /**
     * Returns a HomeServicesFragment, not an instance of this class.
     */
    public static HomeServicesFragment newInstance() {
        return new HomeServicesFragment();
    }

    protected void sendFeedback() {
        Activity activity = getActivity();
        AppSettings appSettings = AppSettings.getInstance(activity);
        String feedback = activity.getString(R.string.service_send_feedback);
        // The feedback URL is built from the primary user identifier and the profile account id,
        // then opened in a web view titled with the feedback string.
        String url = AppConstants.getInstance().getFeedbackUrl(activity, appSettings.getPrimaryUserIdentifier(), appSettings.getUserProfileAccountId());
        WebviewRootActivity.startWebview(activity, url, feedback, 0, true);
    }

    public void refreshServices() {
        boolean servicesEnabledNow = AppSettings.getInstance(getActivity()).isServicesEnabled();
        // Rebuilds only when the setting flipped since the last read, e.g. enabled at init and
        // disabled now; an unchanged value does nothing.
        if(servicesEnabled != servicesEnabledNow) {
            this.servicesEnabled = servicesEnabledNow;
            boolean isWLFlow = AppConstants.isWLFlow();
            listView.setAdapter(new ServicesTabListAdapter(getActivity(), isWLFlow));
            HomeTabsRootActivity homeTabsRootActivity = (HomeTabsRootActivity) getActivity();
            // The host must be a HomeTabsRootActivity, whose tabs are prepared again for the new
            // setting.
            homeTabsRootActivity.prepareTabs();
        }
    }

    /**
     * Empty hooks that the list's show and hide items call; subclasses may override them.
     */
    protected void onServicesShown() {

    }

    protected void onServicesHidden() {

    }

    public void requestLocationPermission() {
        // The show event is reported, tagged with location, before the permission request is made.
        getRootActivity().reportEvent(ReportingConstants.events.show.toString(), ReportingConstants.modules.homeMenu.toString(), ReportingConstants.views.homeMenu.toString(), null, "location");
        // This fragment is the listener for the permission result. onPermissionGranted handles the
        // granted case by opening the weather forecast, and onPermissionDenied handles the denied case.
        getRootActivity().requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 12321, this);
    }

    /**
     * Get the menu layout
     *
     * @return Menu layout id
     */
    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    /**
     * Get the fragment view layout
     *
     * @return Layout id
     */
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_home_services;
    }

    /**
     * Get references to views specific for this fragment
     *
     * @param view The fragment's view
     */
    @Override
    protected void getViewReferences(View view) {
        listView = (ListView) view.findViewById(R.id.home_services_list_view);
    }

    @Override
    protected void init() {
        servicesEnabled = AppSettings.getInstance(getActivity()).isServicesEnabled();
        boolean isWLFlow = AppConstants.isWLFlow();
        listView.setAdapter(new ServicesTabListAdapter(getActivity(), isWLFlow));
    }

    /**
     * Binds listeners
     */
    @Override
    protected void initListeners() {
        // Item clicks are dispatched by id in ServicesItemClickListener, which calls back into
        // this fragment.
        listView.setOnItemClickListener(new ServicesItemClickListener(this));
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onPermissionGranted() {
        // The grant is reported and recorded under the weather service id before the forecast
        // activity starts.
        getRootActivity().reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.homeMenu.toString(), ReportingConstants.views.homeMenu.toString(), ReportingConstantsPermissions.elements.permissionGranted.toString(), "location");
        doAnalyticRecordWithDescription("SERVICE_ID_WEATHER");
        Intent intent = new Intent(getActivity(), com.welderel.ui.activities.multipane.WeatherForecastRootActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPermissionDenied() {
        getRootActivity().reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.homeMenu.toString(), ReportingConstants.views.homeMenu.toString(), ReportingConstantsPermissions.elements.permissionDenied.toString(), "location");
        // The snackbar is given the coarse location permission and the home tabs coordinator
        // layout id.
        getRootActivity().showPermissionsDeniedSnackbar(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, R.id.home_tabs_coordinator_layout);
    }
}
