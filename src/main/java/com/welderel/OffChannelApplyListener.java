/*
 * Apply button handler for the trip purpose dialog. It builds an OffChannelRequest for the item's
 * trip and id, with purpose BUSINESS for choice 0 and LEISURE for any other choice. The request
 * goes to the base URL plus the listener's suffix, and the dialog is then closed.
 */
package com.welderel;

import android.content.DialogInterface;

import com.galletix.utils.AppConstants;
import com.welderel.rest.OffChannelRequest;

class OffChannelApplyListener implements DialogInterface.OnClickListener {

	final OffChannelPurposeClickListener listener;

	OffChannelApplyListener(OffChannelPurposeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OffChannelRequest request = new OffChannelRequest();
		request.query.tripId = listener.activity.tripId;
		request.query.itemId = listener.item.getId();
		if (listener.selectedChoice == 0) {
			request.update.purpose = "BUSINESS";
		} else {
			request.update.purpose = "LEISURE";
		}
		String url = AppConstants.getInstance().getBaseUrl() + listener.urlSuffix;
		listener.activity.sendOffChannelRequest(listener.activity.getActivity(), request, url);
		dialog.dismiss();
	}

}
