/*
 * Adds rows 4 onward when the expand animation starts, so they are in place while the container
 * grows, and clears the animating flag when it ends.
 */
package com.welderel.ui.cards.card;

class ExpandListener extends com.nineoldandroids.animation.AnimatorListenerAdapter
		{

			final ClocksCard card;

			ExpandListener(ClocksCard card){
				this.card = card;
			}

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation)
			{
				card.addExtraClocks();
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
			{
                card.animating = false;
			}

		}
