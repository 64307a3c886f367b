/*
 * Runnable that, when run, asks the fragment's root activity to refresh its action bar.
 */
package com.welderel.ui.fragments.itemview;

class ActionBarRefreshRunnable implements Runnable {
    final ItemViewBaseFragment fragment;

    ActionBarRefreshRunnable(ItemViewBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getRootActivity().refreshActionBar();
    }
}
