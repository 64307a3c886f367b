/*
 * Runs when a header-height animation from animateHeader ends. Only for the shrinking header case
 * does it change the description to the past-trips text in style 7 and fade it in. The growing
 * case leaves the text alone.
 */
package com.welderel.ui.cards.card;

import com.welderel.R;

class HeaderTextAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final PastTripsMapCard fragment;
    final boolean isHeader;

    HeaderTextAnimatorListener(PastTripsMapCard fragment, boolean isHeader) {
        this.fragment = fragment;
        this.isHeader = isHeader;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        if (isHeader) {
            fragment.descriptionView.setText(fragment.cardView.getContext().getResources().getString(R.string.your_past_trips));
            fragment.descriptionView.setTextAppearance(fragment.cardView.getContext(), R.style.TextAppearance_7);
            fragment.fadeInDescription();
        }

    }
}
