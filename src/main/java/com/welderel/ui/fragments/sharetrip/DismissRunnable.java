package com.welderel.ui.fragments.sharetrip;

class DismissRunnable implements Runnable {
    final ShareCallback owner;

    DismissRunnable(ShareCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // If the share screen is a dialog (a tablet's two-pane screen), dismiss it
        if (owner.fragment.getShowsDialog()) {
            owner.fragment.dismiss();
        } else {
            // If it fills its own screen (ShareTripRootActivity), hide the keyboard
            if (owner.fragment.recipientField != null) {
                owner.fragment.dismissKeyboard();
            }
            if (owner.fragment.sendToSelf) {
                owner.fragment.selfSendText.setOnClickListener(null);
                owner.fragment.selfSendText.setTextColor(owner.fragment.selfSendText.getTextColors().withAlpha(127));
            } else {
                owner.fragment.getActivity().onBackPressed();
            }
        }
    }
}
