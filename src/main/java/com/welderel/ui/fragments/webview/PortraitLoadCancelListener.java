/*
 * Handles cancellation of the progress dialog shown by PortraitWebClient by sending a back press
 * to the activity hosting that client's fragment.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;

class PortraitLoadCancelListener implements DialogInterface.OnCancelListener {
    final PortraitWebClient client;

    PortraitLoadCancelListener(PortraitWebClient client) {
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        client.fragment.getActivity().onBackPressed();
    }
}
