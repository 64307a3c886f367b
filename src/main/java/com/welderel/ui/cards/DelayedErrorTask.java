package com.welderel.ui.cards;

import android.os.Handler;
import android.os.Looper;

class DelayedErrorTask {
    final MissingAccommodationsCard card;

    /**
     * Schedules the delayed post from the constructor; the card's activity must be non-null when it runs.
     */
    public DelayedErrorTask(MissingAccommodationsCard card, long delay) {
        this.card = card;
        postErrorAfterDelay(delay);
    }

    private void postErrorAfterDelay(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new HideLoaderRunnable(this), delay);
    }

}
