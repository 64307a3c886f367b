package com.welderel.ui.cards.card;

import android.view.View;

/**
 * Marks the description VISIBLE, so later fadeInDescription calls do not fade it again.
 */
class DescriptionFadeInListener extends com.a.a.c {
    final PastTripsMapCard fragment;

    DescriptionFadeInListener(PastTripsMapCard fragment) {
        this.fragment = fragment;
    }
    @Override
    public void a(com.a.a.a_2 animation) {
        fragment.descriptionView.setVisibility(View.VISIBLE);
    }

}
