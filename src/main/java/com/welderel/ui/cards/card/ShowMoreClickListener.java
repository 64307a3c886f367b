/*
 * Toggles the clocks card between collapsed and expanded views, ignoring taps while an animation
 * runs.
 */
package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.R;

class ShowMoreClickListener implements View.OnClickListener{

		final ClocksCard card;

		ShowMoreClickListener(ClocksCard card){
			this.card = card;
		}

	@Override
	public void onClick(View view)
	{
		if (!card.animating)
		{
            card.animating = true;
			if (card.showMoreLayout.getVisibility() == View.VISIBLE)
			{
				// More than four visible rows means expanded, so the label returns to show more
				// and the card collapses.
				if (card.visibleCount > 4)
				{
                    card.visibleCount = 4;
                    card.titleView.setText(card.showMoreLayout.getContext().getString(R.string.show_more));
                    card.collapseClocks();
				}
				else
				{
					// Measured once, while four rows show; this height is the expand base and the
					// collapse target.
					if (card.fullHeight == 0)
					{
						card.fullHeight = card.clocksContainer.getMeasuredHeight();
					}
					card.visibleCount = card.data.cities.size();
                    card.titleView.setText(card.showMoreLayout.getContext().getString(R.string.show_less));
                    card.expandClocks();
				}
			}
		}

	}
}
