/*
 * Layout listener added on orientation change: it unregisters itself, then repositions the flight
 * icon using the progress bar's new width.
 */
package com.welderel.ui.cards.card;

import android.view.ViewTreeObserver;

import com.welderel.utils.IntentUtils;

class ProgressBarLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{

    final TimeToLandingCard card;

    ProgressBarLayoutListener(TimeToLandingCard card)
    {
        this.card = card;
    }

    public void onGlobalLayout()
    {
        IntentUtils.removeLayoutListener(card.progressBar, this);
        card.updateIconPosition();
    }
}
