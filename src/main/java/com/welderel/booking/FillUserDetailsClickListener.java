/*
 * Fills the contact fields (first name, last name, email, phone) from the controller's user
 * details when clicked, and switches the contact section from its text view to its edit view. The
 * view switch happens even when no details exist, leaving the fields as they were.
 */
package com.welderel.booking;

import android.view.View;

import com.galletix.carbooking.DetailsContainer;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;

class FillUserDetailsClickListener implements View.OnClickListener{
		
		final BookingReservationActivity activity;
		
		FillUserDetailsClickListener(BookingReservationActivity activity) {
			this.activity = activity;
        }

	@Override
	public void onClick(View v) {
		// Marked as edited up front, whether or not details are found.
		activity.contactInfoEdited = true;
		DetailsContainer userDetails = activity.controller.getUserDetails();
		if (userDetails != null) {
			activity.setFieldText(R.id.edit_firstname, userDetails.getName());
			activity.setFieldText(R.id.edit_lastname, userDetails.getLastName());
			
			// A blank email falls back to the primary user identifier held in the settings.
			if (TripUtils.isNotBlank(userDetails.getEmail())) {
				activity.setFieldText(R.id.edit_email, userDetails.getEmail());
			} else {
				SettingsManager mSettings = SettingsManager.getInstance(activity);
				activity.setFieldText(R.id.edit_email, mSettings.getPrimaryUserIdentifier());
			}
			
			activity.setFieldText(R.id.edit_phone, userDetails.getPhone());
		}
		activity.findViewById(R.id.info_text).setVisibility(View.GONE);
		activity.findViewById(R.id.info_edit).setVisibility(View.VISIBLE);
		
	}
}
