/*
 * Finishes the fade started by FadeOutClickListener. When the alpha animation ends, it reaches the
 * button through the parent listener's fragment and sets the button to GONE.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class HideOnFadeEndListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final FadeOutClickListener parent;

    HideOnFadeEndListener(FadeOutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        super.onAnimationEnd(animation);
        parent.fragment.addContactButton.setVisibility(View.GONE);
    }
}
