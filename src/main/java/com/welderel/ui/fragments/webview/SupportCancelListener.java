/*
 * Cancelling the wait dialog from SupportWebViewClient becomes a back press on the fragment's
 * activity, so leaving goes through normal back handling.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;

class SupportCancelListener implements DialogInterface.OnCancelListener {
    final SupportWebViewClient client;

    SupportCancelListener(SupportWebViewClient supportWebViewClient) {
        this.client = supportWebViewClient;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.client.supportFragment.getActivity().onBackPressed();
    }
}
