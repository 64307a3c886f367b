package com.welderel.ui.fragments.sharetrip;

class EnableSendRunnable implements Runnable {
    final ShareCallback owner;

    EnableSendRunnable(ShareCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Phones have no send button, so nothing is re-enabled there.
        if (owner.fragment.isTabletDevice()) {
            // re-enable the send button on the Tablet UI when request fail.
            owner.fragment.sendButton.setEnabled(true);
        }
    }
}
