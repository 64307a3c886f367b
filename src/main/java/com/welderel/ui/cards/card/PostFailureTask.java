/*
 * Runnable that hides the loader of the given MissingAccommodationView; onLoadFailed posts it to
 * the activity's handler instead of hiding the loader inside the download callback.
 */
package com.welderel.ui.cards.card;

class PostFailureTask implements Runnable {
    final MissingAccommodationView view;

    PostFailureTask(MissingAccommodationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideLoader();
    }
}
