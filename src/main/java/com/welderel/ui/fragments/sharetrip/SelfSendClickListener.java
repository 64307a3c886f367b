/*
 * Handles a tap on the send-to-yourself text. With no network it only shows a short toast.
 * Otherwise, once a trip or item has loaded, it marks the share as self-addressed, disables the
 * send button on tablets and starts the share.
 */
package com.welderel.ui.fragments.sharetrip;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.utils.NetworkUtils;

class SelfSendClickListener implements OnClickListener {
    final ShareTripFragment fragment;

    SelfSendClickListener(ShareTripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            String message = AppContext.getContext().getString(R.string.error_no_network);
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        } else if (fragment.trip != null || fragment.item != null) {
            // sendShare reads this flag to address the share to the signed-in user instead of the
            // typed recipients.
            fragment.sendToSelf = true;
            // disable the send button for the Tablet UI
            if (fragment.isTabletDevice()) {
                fragment.sendButton.setEnabled(false);
            }
            fragment.sendShare();
        }
    }
}
