/*
 * Runs once the description has faded out. It resets the description to the smaller text style and
 * hides it, grows the header back, shows the map and clears the connectivity error. Only then does
 * it pass the saved response to handleResponse, so the result draws into the restored layout.
 */
package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.R;

class FadeOutEndListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final FadeOutDescriptionRunnable runnable;

    FadeOutEndListener(FadeOutDescriptionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator va) {
        runnable.fragment.descriptionView.setTextAppearance(runnable.fragment.cardView.getContext(), R.style.TextAppearance_10);
        runnable.fragment.descriptionView.setVisibility(View.INVISIBLE);
        runnable.fragment.animateHeader(false);
        runnable.fragment.mapContainer.setVisibility(View.VISIBLE);
        runnable.fragment.doHideNoConnectivityError();
        runnable.fragment.handleResponse(runnable.response);
    }
}
