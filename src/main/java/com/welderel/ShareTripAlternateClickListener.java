/*
 * With no network, only a short no-network toast is shown. Otherwise, when a trip or item is set,
 * it marks the share as going to self and sends it. With both unset, the click does nothing.
 */
package com.welderel;

import android.view.View;
import android.widget.Toast;

import com.welderel.utils.NetworkUtils;

/**
 * Click listener for sharing the trip to self
 */
class ShareTripAlternateClickListener implements View.OnClickListener {
	ShareTripAlternateClickListener(final NewShareTripActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
			String text = AppContext.getContext().getString(R.string.error_no_network);
			Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			if (activity.trip != null || activity.item != null) {
				activity.sendToSelf = true;
				// The send button is disabled before the request starts, so a second tap cannot
				// send the same share twice.
				activity.sendButton.setEnabled(false);
				activity.sendShareRequest();
			}
		}
	}

	final NewShareTripActivity activity;
}
