/*
 * Makes the description view visible as its fade-in starts; fadeInDescription has already set its
 * alpha to zero, so the text appears gradually.
 */
package com.welderel.ui.cards.card;

import android.view.View;

class DescriptionFadeInListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final PastTripsMapCard fragment;

    DescriptionFadeInListener(PastTripsMapCard fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        fragment.descriptionView.setVisibility(View.VISIBLE);
    }

}
