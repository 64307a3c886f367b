/*
 * Routes a click in the home booking list to the matching booking service, using the item's row id
 * as the service id. Each known id first records an analytics description on the fragment and then
 * opens either a native activity (hotel, car, limo) or a web view on a link held in string
 * resources (equipment rental, travel insurance).
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.LimoReservationActivity;
import com.welderel.R;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;

class HomeBookingItemClickListener implements AdapterView.OnItemClickListener
{
    final HomeBookingFragment homeBookingFragment;
    
    HomeBookingItemClickListener(final HomeBookingFragment fragment)
    {
        homeBookingFragment = fragment;
	}
    
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long serviceId)
		{
        //  Check which service ID was clicked
        switch((int) serviceId)
            {
            case 201:
                {
		homeBookingFragment.doAnalyticRecordWithDescription("SERVICE_ID_HOTEL_BOOKING");
                // Hotel booking gets no orientation lock extra, unlike car and limo.
                Intent intent = HotelBookingIntents.newBookingIntent(homeBookingFragment.getActivity());
                //  Start the hotel booking activity
                homeBookingFragment.startActivity(intent);
                break;
                }

            case 202:
                {
		homeBookingFragment.doAnalyticRecordWithDescription("SERVICE_ID_CAR_BOOKING");
		Intent intent = new Intent(homeBookingFragment.getActivity(), CarSearchActivity.class);
		// On phones car search is told to lock its orientation; tablets start it without the
		// extra.
		if (!homeBookingFragment.isTabletDevice()) {
                intent.putExtra("orientation_lock", true);
		}
                homeBookingFragment.startActivity(intent);
                break;
                }

            case 203:
                {
		homeBookingFragment.doAnalyticRecordWithDescription("SERVICE_ID_LIMO_RESERVATION");
                Intent intent = new Intent(homeBookingFragment.getActivity(), LimoReservationActivity.class);
		if (!homeBookingFragment.isTabletDevice()) {
                intent.putExtra("orientation_lock", true);
		}
                homeBookingFragment.startActivity(intent);
                break;
                }

            case 204:
                {
		homeBookingFragment.doAnalyticRecordWithDescription("SERVICE_ID_EQUIPMENT_RENTAL");
                final String title = homeBookingFragment.getString(R.string.service_equipment_rental);
                // The page title comes from the service name string and the URL from the equipment
                // rental link string.
                WebviewRootActivity.startWebview(homeBookingFragment.getActivity(),
                        homeBookingFragment.getString(R.string.equipment_rental_link), title, 0, true);
                break;
                }

            case 205:
                {
		homeBookingFragment.doAnalyticRecordWithDescription("SERVICE_ID_TRAVEL_INSURANCE");
                final String title = homeBookingFragment.getString(R.string.service_travel_insurance);
                // Same web view launch as 204, with the travel insurance name and link.
                WebviewRootActivity.startWebview(homeBookingFragment.getActivity(),
                        homeBookingFragment.getString(R.string.travel_insurance_link), title, 0, true);
                break;
                }

            default:
                break;
            }
        }
}
