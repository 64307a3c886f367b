/*
 * Opens a single-choice dialog that sets an itinerary item's trip purpose, with business and
 * leisure rows plus Apply and Cancel buttons. The selected choice is shared state. This class sets
 * it from the item, the choice listener updates it on each tap, and the apply listener reads it to
 * build the request.
 */
package com.welderel;

import android.app.AlertDialog;
import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;

class OffChannelPurposeClickListener implements View.OnClickListener {

	final ItemViewNavigationActivity activity;
	final ItineraryItem2 item;
	final String businessLabel;
	final String leisureLabel;
	final String urlSuffix;
	
	/**
	 * 0 means business and any other value means leisure, matching the row order in the dialog.
	 */
	int selectedChoice;

	OffChannelPurposeClickListener(ItemViewNavigationActivity activity, ItineraryItem2 item, String businessLabel, String leisureLabel, String urlSuffix) {
		this.activity = activity;
		this.item = item;
		this.businessLabel = businessLabel;
		this.leisureLabel = leisureLabel;
		this.urlSuffix = urlSuffix;
	}

	@Override
	public void onClick(View v) {
		// An item position of 0 preselects the business row; any other value preselects leisure.
		if (item.getPosition() == 0) {
			selectedChoice = 0;
		} else {
			selectedChoice = 1;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
		CharSequence[] itemsToShow = { businessLabel, leisureLabel };
		builder.setSingleChoiceItems(itemsToShow, selectedChoice, new OffChannelChoiceListener(this));

		builder.setTitle(activity.getResources().getString(R.string.off_channel_item_title));
		builder.setPositiveButton(activity.getResources().getString(R.string.apply), new OffChannelApplyListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.dialog_button_cancel), new OffChannelCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
