/*
 * Fills the name and expiry lines of the card section when the user picks a saved card from a list
 * widget. The chosen position indexes activity.savedCreditCards, and the two labels are rebuilt as
 * HTML with the card values in bold.
 */
package com.welderel.booking;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.galletix.schemas.itinerary.CreditCardInfo;
import com.welderel.R;
import com.welderel.utils.StringUtils;

class CreditCardSelectedListener implements AdapterView.OnItemSelectedListener{

	final BookingReservationActivity activity;

	CreditCardSelectedListener(BookingReservationActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
			// The position is used directly as an index, so savedCreditCards must hold the cards
			// in the same order as the adapter's items.
			CreditCardInfo savedCard = (CreditCardInfo) activity.savedCreditCards.get(position);

			// nullToEmpty keeps a missing first or last name from showing as the text null.
			activity.setFieldText(R.id.txt_name_on_card,Html.fromHtml(String.format(activity.getString(R.string.txt_name_on_card) + " <b>%s %s</b>", StringUtils.nullToEmpty(savedCard.getFirstName()), StringUtils.nullToEmpty(savedCard.getLastName()))));
			activity.setFieldText(R.id.txt_expires_on, Html.fromHtml(String.format(activity.getString(R.string.txt_expires_on) + " <b>%s/%s</b>", savedCard.getExpirationMonth(), savedCard.getExpirationYear())));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
