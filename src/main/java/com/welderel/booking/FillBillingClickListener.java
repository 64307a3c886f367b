/*
 * Copies a billing address into the editable billing fields when clicked, then switches the
 * section from its read-only text view to its edit view. The address comes from the controller's
 * user details when those carry a non-blank country, and otherwise from the home location in the
 * saved user profile; if neither exists the fields keep their contents. State and country codes
 * are turned into display names through the activity's providers. The country code that was found
 * then drives how the state field is set up.
 */
package com.welderel.booking;

import android.view.View;

import com.galletix.carbooking.DetailsContainer;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;

class FillBillingClickListener implements View.OnClickListener{
		
		final BookingReservationActivity activity;
		
		FillBillingClickListener(BookingReservationActivity activity) {
			this.activity = activity;
        }

	@Override
	public void onClick(View v) {
		// Set first so the billing block counts as edited even when no address is found.
		activity.billingInfoEdited = true;
		// Stays empty when no source supplies an address, so setupStateField then receives an
		// empty country.
		String country = "";
		DetailsContainer userDetails = activity.controller.getUserDetails();
		// A details object without a country is treated as incomplete and falls through to the
		// profile.
		if (userDetails != null && TripUtils.isNotBlank(userDetails.getCountry())) {
			activity.setFieldText(R.id.edit_address, userDetails.getAddress());
			activity.setFieldText(R.id.edit_city, userDetails.getCity());
			activity.setFieldText(R.id.edit_state, activity.stateProvider.getStateNameForCode(userDetails.getState()));
			country = userDetails.getCountry();
			activity.setFieldText(R.id.edit_country,activity.countryProvider.getCountryName(country));
			activity.setFieldText(R.id.edit_zip, userDetails.getZipCode());
		} else {
			SettingsManager mSettings = SettingsManager.getInstance(activity);
			UserProfile mUserProfile = mSettings.getUserProfile();
			
			if (mUserProfile != null && mUserProfile.getHomeLocation() != null) {
				Location mAddress = mUserProfile.getHomeLocation();

				if (mAddress != null) {
					activity.setFieldText(R.id.edit_address, mAddress.getStreet());
					activity.setFieldText(R.id.edit_city, mAddress.getCity());
					activity.setFieldText(R.id.edit_state, activity.stateProvider.getStateNameForCode(mAddress.getStateOrProvince()));
					country = mAddress.getCountryCode();
					activity.setFieldText(R.id.edit_country, activity.countryProvider.getCountryName(country));
					activity.setFieldText(R.id.edit_zip, mAddress.getZipCode());
				}
			}
		}
		// These run after the fields are filled, so the state field is set up for the country code
		// just found.
		activity.setupCountryField();
		activity.setupStateField(country, true);
		activity.findViewById(R.id.billing_text).setVisibility(View.GONE);
		activity.findViewById(R.id.billing_edit).setVisibility(View.VISIBLE);
	}
}
