/*
 * Turns taps in the home services list into actions by switching on the tapped item's id. Most ids
 * record an analytics description and start an activity. Others call back into the services
 * fragment for feedback, location permission or the show/hide hooks. Ids not listed fall to the
 * default branch and do nothing.
 */
package com.welderel.ui.fragments.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.NotificationsSettingsWrapperActivity;
import com.welderel.R;
import com.welderel.SettingsWrapperActivity;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;
import com.welderel.utils.IntentUtils;

class ServicesItemClickListener implements AdapterView.OnItemClickListener {

    final HomeServicesRootFragment fragment;
    
    ServicesItemClickListener(HomeServicesRootFragment servicesFragment) {
        fragment = servicesFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item id is the id of the selected service
        switch ((int) id) {
            // The id comes from the adapter's getItemId and is narrowed to int for the switch.
            case 14:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_FLIGHT_SEARCH");
                // Id 14 is recorded as flight search and opens the flight schedules activity.
                Intent intent = new Intent(fragment.getActivity(), FlightSchedulesRootActivity.class);
                fragment.startActivity(intent);
                break;

            case 15:
                // Id 15 records the free flight-status entry and opens the billing activity.
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_FLIGHT_STATUS_FREE");
                Intent paidIntent = new Intent(fragment.getActivity(), BillingRootActivity.class);
                fragment.startActivity(paidIntent);
                break;

            case 5:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_FLIGHT_STATUS");
                Intent flightStatusIntent = new Intent(fragment.getActivity(), FlightStatusRootActivity.class);
                fragment.startActivity(flightStatusIntent);
                break;

            case 6:
                // No analytics record here; the weather record is made in onPermissionGranted once
                // permission is given.
                fragment.requestLocationPermission();
                break;

            case 7:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_CURRENCY");
                Intent currencyIntent = new Intent(fragment.getActivity(), CurrencyConverterRootActivity.class);
                fragment.startActivity(currencyIntent);
                break;

            case 10:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_SETTINGS");
                final Intent settingsIntent = IntentUtils.createIntent(fragment.getActivity(), SettingsWrapperActivity.class);
                // Phones get orientation_lock set to true, while tablets start settings without
                // the extra.
                if (!fragment.isTabletDevice()) {
                    settingsIntent.putExtra("orientation_lock", true);
                }
                fragment.startActivity(settingsIntent);
                break;

            case 8:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_NOTIFICATION");
                Intent notificationIntent = IntentUtils.createIntent(fragment.getActivity(), NotificationsSettingsWrapperActivity.class);
                // Same phone-only orientation_lock extra as the settings entry.
                if (!fragment.isTabletDevice()) {
                    notificationIntent.putExtra("orientation_lock", true);
                }
                fragment.startActivity(notificationIntent);
                break;

            case 16:
                // Ids 16 and 18 both open the feedback web view and differ only in the recorded
                // description.
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_SEND_FEEDBACK");
                fragment.sendFeedback();
                break;

            case 18:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_SUPPORT_AND_FEEDBACK");
                fragment.sendFeedback();
                break;

            case 9:
                fragment.doAnalyticRecordWithDescription("SERVICE_ID_WIDGET");
                Intent widgetIntent = new Intent(fragment.getActivity(), WidgetScreenRootActivity.class);
                fragment.startActivity(widgetIntent);
                break;

            case 11:
                // Ids 11 and 12 call the fragment's show and hide hooks, which are empty unless a
                // subclass overrides them.
                fragment.onServicesShown();
                break;

            case 12:
                fragment.onServicesHidden();
                break;

            case 17:
                fragment.doAnalyticRecordWithDescription("Tools-PortraitIntegration");
                // The title comes from the portrait_profile string; unlike sendFeedback, this call
                // passes 1 rather than 0 as the fourth argument.
                WebviewRootActivity.startWebview(fragment.getActivity(), "", fragment.getResources().getString(R.string.portrait_profile), 1, true);
                break;

            default:
                break;
        }
    }
}
