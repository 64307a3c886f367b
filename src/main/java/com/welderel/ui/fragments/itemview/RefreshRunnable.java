/*
 * Runnable that, when refresh is true, calls pollIfConnected on the fragment's
 * getItemViewFragment() result, then refreshes the root activity's action bar in either case.
 */
package com.welderel.ui.fragments.itemview;

class RefreshRunnable implements Runnable {

    final ItemViewBaseFragment fragment;
    final boolean refresh;

    RefreshRunnable(ItemViewBaseFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        if (refresh)
            fragment.getItemViewFragment().pollIfConnected();
        fragment.getRootActivity().refreshActionBar();
    }
}
