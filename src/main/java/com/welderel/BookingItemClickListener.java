/*
 * Routes a click on a booking-tab row to a booking screen or a web page, chosen by the row id; the
 * home fragment supplies the context, the strings and the phone or tablet check.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.carbooking.CarSearchActivity;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;

/**
 * Opens the booking service of the clicked row of the card home's booking tab, by the item id
 * that ExtendedServicesTabListAdapter gives each service.
 */
class BookingItemClickListener implements AdapterView.OnItemClickListener {

	final StartActivityCards home;

	BookingItemClickListener(StartActivityCards home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long serviceId) {
		// The id arrives as a long and is narrowed to int for the switch; any id outside 201 to
		// 205 falls to the default and does nothing.
		switch ((int) serviceId) {
			case 201:
				home.startActivity(HotelBookingIntents.newBookingIntent(home.getActivity()));
				break;
			case 202:
			case 203: {
				// Ids 202 and 203 share one path: 202 opens the car search and 203 the limo
				// reservation, both with the same extras.
				Intent intent = new Intent(home.getActivity(), serviceId == 202 ? CarSearchActivity.class : LimoReservationActivity.class);
				// Only phones get the orientation_lock extra.
				if (!home.isTablet()) {
					intent.putExtra("orientation_lock", true);
				}
				home.startActivity(intent);
				break;
			}
			case 204:
				// Ids 204 and 205 open a web page whose link and title both come from string
				// resources.
				WebviewRootActivity.startWebview(home.getActivity(), home.getString(R.string.equipment_rental_link),
						home.getString(R.string.service_equipment_rental), 0, true);
				break;
			case 205:
				WebviewRootActivity.startWebview(home.getActivity(), home.getString(R.string.travel_insurance_link),
						home.getString(R.string.service_travel_insurance), 0, true);
				break;
			default:
				break;
		}
	}
}
