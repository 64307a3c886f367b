/*
 * Casts the login fragment's root activity to the welcome-screen root type and starts its home
 * screen with true.
 */
package com.welderel;

import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;

class ShowRootErrorTask implements Runnable {

    final LoginCallback parent;

    ShowRootErrorTask(
            LoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ((WelcomeScreenRootActivity) parent.fragment
                .getRootActivity())
                .startHomeScreen(true);
    }
}
