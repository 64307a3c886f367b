/*
 * Cancelling the wait dialog from AmazonSupportWebViewClient is turned into a back press on the
 * fragment's activity, so the activity's own back handling decides what happens.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;

class CancelBackListener implements DialogInterface.OnCancelListener {
    final AmazonSupportWebViewClient client;

    CancelBackListener(AmazonSupportWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.client.supportFragment.getActivity().onBackPressed();
    }
}
