/*
 * Feedback card view: it inflates the feedback layout, sets the container's background from
 * getImageVariant and attaches a FeedBackClickListener for taps. getImageVariant returns the same
 * banner whatever flag it gets. updateCard does nothing, since the view holds nothing that depends
 * on card data.
 */
package com.welderel.ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ui.cards.card.CardData;
import com.welderel.ui.cards.card.FeedbackBaseCard;

public class FeedBackCard extends FeedbackBaseCard {
	private boolean mIsGold;

    public FeedBackCard(CardData cardData) {
        super(cardData);
    }


	@Override
	protected int getImageVariant(boolean isGold) {
		return R.drawable.feedback_banner;
	}

	@Override
	protected void updateCard(CardData cardData) {
	}

	@Override
	protected View getView(Context context) {
		AppSettings.getInstance(context).isLocalTimeEnabled();
        mIsGold = true;
		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.card_feedback_wm, null);
		View feedbackRootView = root.findViewById(R.id.card_feedback_container);
		int imageVariant = getImageVariant(mIsGold);
        feedbackRootView.setBackgroundResource(imageVariant);
		feedbackRootView.setOnClickListener(new FeedBackClickListener(this, context));
		return root;
	}
}
