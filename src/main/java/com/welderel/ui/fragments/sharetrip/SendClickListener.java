/*
 * Handles a tap on the tablet send button. With no network it shows a short toast. Otherwise, once
 * a trip or item has loaded, it clears the self-send flag, disables the button against repeat taps
 * and starts the share.
 */
package com.welderel.ui.fragments.sharetrip;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.utils.NetworkUtils;

class SendClickListener implements OnClickListener {
    final ShareTripFragment fragment;

    SendClickListener(ShareTripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            String message = AppContext.getContext().getString(R.string.error_no_network);
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        } else if (fragment.trip != null || fragment.item != null) {
            // Cleared so that sendShare takes its recipients from the typed field.
            fragment.sendToSelf = false;
            // disable the send button for the Tablet UI
            fragment.sendButton.setEnabled(false);
            fragment.sendShare();
        }
    }
}
