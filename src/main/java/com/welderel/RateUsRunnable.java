/*
 * Runnable that shows the rate-us dialog through its ScreenDialogHelper, passing on the force flag
 * fixed at construction.
 */
package com.welderel;

class RateUsRunnable implements Runnable {
    private final boolean mForce;
    final ScreenDialogHelper myHost;

    RateUsRunnable(ScreenDialogHelper dialogHelper, boolean force) {
        myHost = dialogHelper;
        mForce = force;
    }

    @Override
    public void run() {
        myHost.showRateUsDialog(mForce);
    }
}
