/*
 * One-shot layout listener for a FlightItemCard: after the first layout pass it finds the
 * enclosing scroll view, registers the card for its scroll events and calls checkCountDown when
 * the card is on screen.
 */
package com.welderel.ui.cards.card;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.welderel.utils.IntentUtils;

class FlightCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		final FlightItemCard card;

		FlightCardLayoutListener(FlightItemCard card){
			this.card = card;
		}

        @Override
        public void onGlobalLayout()
        {
            // Removed first so later layout passes do not register the card as a scroll listener
            // again.
            IntentUtils.removeLayoutListener(card.cardView, this);
            card.scrollView = card.findScrollView();
            if (card.scrollView != null)
            {
                card.scrollView.addScrollListener(card);
                Rect r = new Rect();
                card.scrollView.getHitRect(r);
                // r starts as the scroll view's hit rectangle and is overwritten with the card's
                // visible part; the countdown check runs only if some of the card is visible.
                if (card.cardView.getLocalVisibleRect(r))
                {
                    card.checkCountDown();
                }
            }
        }
    }
