package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;

class SupportCancelListener implements DialogInterface.OnCancelListener {
    final SupportWebViewClient client2;

    SupportCancelListener(SupportWebViewClient supportWebViewClient) {
        this.client2 = supportWebViewClient;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog is treated as a back press in the hosting activity.
        this.client2.fragment3.getActivity().onBackPressed();
    }
}
