/*
 * Runs when the collapse animation ends: removes rows past the fourth and clears the card's
 * animating flag.
 */
package com.welderel.ui.cards.card;

class CollapseListener extends com.nineoldandroids.animation.AnimatorListenerAdapter
		{

			final ClocksCard card;

			CollapseListener(ClocksCard card){
				this.card = card;
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
			{
				// Remove extra clocks
				for (int i = card.clocksContainer.getChildCount() - 1; i >= 4; i--)
				{
					card.clocksContainer.removeViewAt(i);
				}
                card.animating = false;
			}

		}
