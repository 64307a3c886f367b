/*
 * Closes the welcome screen through the fragment's root activity when run.
 */
package com.welderel;

class ReturnToRootTask implements Runnable {

    final WelcomeScreenFragment fragment;

    ReturnToRootTask(WelcomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getRootActivity().closeWelcomeScreen();
    }
}
