package com.welderel.ui.cards.card;

class ResizeListener implements com.a.a.av
	{

		final ClocksCard card;

		ResizeListener(ClocksCard card){
			this.card = card;
		}

		@Override
		public void a(com.a.a.ao animator)
		{
			Integer value = (Integer) animator.b("Size");
			// Applies the animated "Size" value as the container height in pixels; requestLayout
			// makes it take effect.
			card.clocksContainer.getLayoutParams().height = value;
            card.clocksContainer.requestLayout();
		}
	};
