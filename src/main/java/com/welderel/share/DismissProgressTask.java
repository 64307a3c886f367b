/*
 * Runnable that hideProgress posts to the UI thread to dismiss the host's progress dialog,
 * skipping it when none has been created yet.
 */
package com.welderel.share;

class DismissProgressTask implements Runnable {

    final SocialShareSupport host;

    DismissProgressTask(SocialShareSupport host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.progressDialog != null)
            host.progressDialog.dismiss();
    }
}
