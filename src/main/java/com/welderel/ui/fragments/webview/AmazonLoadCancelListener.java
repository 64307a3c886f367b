/*
 * Handles cancellation of the progress dialog that AmazonPortraitWebClient shows while a page
 * loads, by sending a back press to the activity hosting that client's fragment.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;

class AmazonLoadCancelListener implements DialogInterface.OnCancelListener {
    final AmazonPortraitWebClient clientHolder;

    AmazonLoadCancelListener(AmazonPortraitWebClient clientHolder) {
        this.clientHolder = clientHolder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clientHolder.portraitFragment.getActivity().onBackPressed();
    }
}
