/*
 * Shows the host's progress dialog; showProgress must create it before posting this.
 */
package com.welderel.share;

class ShowProgressTask implements Runnable {

    final SocialShareSupport host;

    ShowProgressTask(SocialShareSupport host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.progressDialog.show();
    }
}
