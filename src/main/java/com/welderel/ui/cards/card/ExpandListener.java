package com.welderel.ui.cards.card;

class ExpandListener extends com.a.a.c
		{

			final ClocksCard card;

			ExpandListener(ClocksCard card){
				this.card = card;
			}

			@Override
			public void a(com.a.a.a_2 animation)
			{
				// Appends the clocks beyond the first four.
				card.addExtraClocks();
			}

			@Override
			public void b(com.a.a.a_2 arg0)
			{
                // Clears the busy flag so show-more accepts taps again.
                card.animating = false;
			}

		}
