/*
 * Applies each animated "Size" value as the clock container's height and requests layout, so the
 * card grows or shrinks frame by frame.
 */
package com.welderel.ui.cards.card;

class ResizeListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener
	{

		final ClocksCard card;

		ResizeListener(ClocksCard card){
			this.card = card;
		}

		@Override
		public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator)
		{
			Integer value = (Integer) animator.getAnimatedValue("Size");
			card.clocksContainer.getLayoutParams().height = value;
            card.clocksContainer.requestLayout();
		}
	};
