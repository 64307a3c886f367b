/*
 * With no network, only a short no-network toast is shown. Otherwise, when a trip or item is set,
 * it sends the share to others.
 */
package com.welderel;

import android.view.View;
import android.widget.Toast;

import com.welderel.utils.NetworkUtils;

/**
 * Click listener for the trip share button
 */
class ShareTripNetworkClickListener implements View.OnClickListener {
	ShareTripNetworkClickListener(final NewShareTripActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
			String text = AppContext.getContext().getString(R.string.error_no_network);
			Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			if (activity.trip != null || activity.item != null) {
				// Set on every send, because the alternate handler may have left this shared field
				// true from an earlier send to self.
				activity.sendToSelf = false;
				// The send button is disabled before the request starts, so a second tap cannot
				// send twice.
				activity.sendButton.setEnabled(false);
				activity.sendShareRequest();
			}
		}
	}

	final NewShareTripActivity activity;
}
