/*
 * Posted when a response arrives while the card is in its no-connectivity state. It fades the
 * description to transparent over 350 ms and, through FadeOutEndListener, hands the response on
 * once the fade ends.
 */
package com.welderel.ui.cards.card;

import com.welderel.utils.json.networkobj.PastLocationsResponse;

class FadeOutDescriptionRunnable implements Runnable {
    final PastTripsMapCard fragment;
    final PastLocationsResponse response;

    FadeOutDescriptionRunnable(PastTripsMapCard fragment, PastLocationsResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        // A card destroyed before this runs skips the fade, so the response is never handled.
        if (!fragment.destroyed.get()) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(fragment.descriptionView).setDuration(350L).alpha(0f).setListener(new FadeOutEndListener(this));
        }
    }
}
