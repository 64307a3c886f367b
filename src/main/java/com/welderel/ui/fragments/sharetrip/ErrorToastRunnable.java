/*
 * Posted to the fragment's UI queue when a share request fails; it closes the progress dialog and
 * shows the message as a long, centered error toast.
 */
package com.welderel.ui.fragments.sharetrip;

import com.welderel.AppContext;

class ErrorToastRunnable implements Runnable {
    final ShareCallback owner;
    final String message;

    ErrorToastRunnable(ShareCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.fragment.dismissProgressDialog();
        ShareTripFragment
                .showToast(AppContext.getContext(), message, true);
    }
}
