package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;

class CancelBackListener implements DialogInterface.OnCancelListener {
    final AmazonSupportWebViewClient client2;

    CancelBackListener(AmazonSupportWebViewClient client2) {
        this.client2 = client2;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog acts as a back press on the hosting activity.
        this.client2.fragment2.getActivity().onBackPressed();
    }
}
