/*
 * Runs on the main looper after DelayedErrorTask's delay. It hides the card's loader if shown,
 * hides the action bar, and then shows the card's no-connectivity error.
 */
package com.welderel.ui.cards;

import android.view.View;

class HideLoaderRunnable implements Runnable {
    final DelayedErrorTask task;

    HideLoaderRunnable(DelayedErrorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.card.preLoader.getVisibility() == View.VISIBLE) {
            task.card.preLoader.setVisibility(View.GONE);
        }
        task.card.actionBar.setVisibility(View.GONE);
        task.card.doShowNoConnectivityError();
    }

}
