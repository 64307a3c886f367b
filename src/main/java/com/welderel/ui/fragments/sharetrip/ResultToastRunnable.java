/*
 * Posted once a share request returns a response; it closes the progress dialog and shows the
 * message as a toast. The boolean is handed to showToast as its error flag, so true gives a long
 * toast and false a short one.
 */
package com.welderel.ui.fragments.sharetrip;

import com.welderel.AppContext;

class ResultToastRunnable implements Runnable {
    final ShareCallback owner;
    final String message;
    final boolean success;

    ResultToastRunnable(ShareCallback owner, String message, boolean success) {
        this.owner = owner;
        this.message = message;
        this.success = success;
    }

    @Override
    public void run() {
        owner.fragment.dismissProgressDialog();
        ShareTripFragment
                .showToast(AppContext.getContext(), message, success);
    }
}
