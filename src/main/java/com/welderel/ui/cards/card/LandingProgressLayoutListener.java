/*
 * Layout listener added when the landing card binds its views: after layout it fills in the times
 * and progress, then unregisters itself.
 */
package com.welderel.ui.cards.card;

import android.view.ViewTreeObserver;

class LandingProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final TimeToLandingCard card;

    LandingProgressLayoutListener(TimeToLandingCard card)
    {
        this.card = card;
    }

    public void onGlobalLayout()
    {
        card.refreshTimes();
        card.progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
