package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welderel.R;

/**
 * The advisory line between two connected flights: warns that the connection is at risk.
 */
public class AdvisoryLineCard extends Card {
	public AdvisoryLineCard(FlightLinkCard data) {
		super(data);
	}

	@Override
	protected void doRefresh() {
	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	protected String getSimpleCardName() {
		return "AdvisoryLineCard";
	}

	@Override
	protected View getView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.card_advisory_line, null);
		((TextView) view.findViewById(R.id.card_advisory_line_text)).setText(R.string.advisory_line_connected_flights);
		return view;
	}

	@Override
	protected void updateCard(CardData newCardData) {
		// the text does not depend on the data
	}
}
