/*
 * Renders a card of three tappable trip summary items (left, middle, right) from a
 * TripSummaryCardModel. getView inflates the layout, makes this card the click listener of each
 * item and binds icon, title and description from the model. updateCard rebinds the same view only
 * when a description or the trip title differs. A tap opens the item's notification action after a
 * network check, or, if the item has no action, opens the daily plan for the trip. Every tap is
 * reported with its side and the item's title.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

public class TripSummaryCard extends Card implements View.OnClickListener {

	/**
	 * Replaced by updateCard only when hasItemsChanged finds a difference, so the card can keep an
	 * older model whose other fields differ.
	 */
	private TripSummaryCardModel model;

	public TripSummaryCard(TripSummaryCardModel model){
		super(model);
		this.model = model;
	}

	@Override
	protected String getSimpleCardName() {
		return "UpcomingTripSummaryCard";
	}

	@Override
	protected long getRefreshDelay() {
		return 0;
	}

	@Override
	protected void doRefresh() {
		return;
	}

	@Override
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View cardView = inflater.inflate(R.layout.card_trip_summary, null);
		CardViewUtils.setTitleText(context.getText(R.string.trip_summary), cardView);
		cardView.findViewById(R.id.card_trip_summary_item1).setOnClickListener(this);
		cardView.findViewById(R.id.card_trip_summary_item2).setOnClickListener(this);
		cardView.findViewById(R.id.card_trip_summary_item3).setOnClickListener(this);
		bindSummaryItems(cardView);		
		return cardView;
	}

	private void bindSummaryItems(View cardView) {
		bindItem(cardView.findViewById(R.id.card_trip_summary_item1), model.leftItem, cardView.getContext());
		bindItem(cardView.findViewById(R.id.card_trip_summary_item2), model.middleItem, cardView.getContext());
		bindItem(cardView.findViewById(R.id.card_trip_summary_item3), model.rightItem, cardView.getContext());
	}

	private void bindItem(View item, TripSummaryItem itemModel, Context context) {
		ImageView icon = (ImageView) item.findViewById(R.id.card_trip_item_icon);
		icon.setImageResource(itemModel.iconRes);
		TextView title = (TextView) item.findViewById(R.id.card_trip_item_title);
		title.setText(itemModel.title);
		TextView description = (TextView) item.findViewById(R.id.card_trip_item_description);
		// Below Jelly Bean the description is shrunk: by 2 dp up to Gingerbread MR1, and by 1 dp
		// on later versions, which also ellipsize it at the end.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			int shrink = DisplayUtils.dipToPx(1);;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				shrink = DisplayUtils.dipToPx(2);
			} else {
				description.setEllipsize(TextUtils.TruncateAt.END);
			}
			// The unshrunk size is cached in the view's tag on first bind, so rebinding from
			// updateCard subtracts from the original size rather than shrinking again; e.g. a 14
			// px base with a 2 px shrink stays 12 px on every bind.
			Float baseSize = (Float) description.getTag(R.id.card_trip_item_description);
			if (baseSize == null) {
				baseSize = description.getTextSize();
				description.setTag(R.id.card_trip_item_description, baseSize);
			}
			description.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize - shrink);
		}
		description.setText(itemModel.description);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.card_trip_summary_item1) {
			openItem(model.leftItem);
			doReport(this.getClass().getSimpleName() + "- LEFT - " + model.leftItem.title);
		} else if(v.getId() == R.id.card_trip_summary_item2) {
			openItem(model.middleItem);
			doReport(this.getClass().getSimpleName() + "- MIDDLE - " + model.middleItem.title);
		} else if (v.getId() == R.id.card_trip_summary_item3) {
			openItem(model.rightItem);
			doReport(this.getClass().getSimpleName() + "- RIGHT - " + model.rightItem.title);
		}
	}

	private void openItem(TripSummaryItem item) {
		HomeTabsRootActivity context = homeActivityRef.get();
		// With an action, the item opens only if the network check passes; otherwise nothing
		// opens, though onClick still reports the tap.
		if (item.itinerary != null)
		{
			if (NetworkUtils.checkNetworkShortToast()) {
				Intent intent = IntentFactory.createActionIntent(item.itinerary, context);
				super.openActivity(intent);
			}
		}
		else {
			Bundle extras = new Bundle();
			extras.putString("id", model.tripId);
			extras.putString("trip_title", model.tripTitle);
			extras.putInt("scheme_key", 10);
			Intent intent = new Intent(homeActivityRef.get(), DailyPlanRootActivity.class);
			intent.putExtras(extras);
			homeActivityRef.get().startActivity(intent);
		}
	}

	@Override
	protected void updateCard(CardData newModel) {		
		TripSummaryCardModel newSummaryModel = (TripSummaryCardModel) newModel;
		// Only the three descriptions and the trip title are compared, so a change of icon, item
		// title or action alone does not rebind.
		if(hasItemsChanged(newSummaryModel)){
			this.model = newSummaryModel;
			// Rebinds into mainView, the view already built, rather than inflating a new one.
			bindSummaryItems(mainView);
		}
	}

	private boolean hasItemsChanged(TripSummaryCardModel newSummaryModel) {
		// All three items must be non-null in both the old and the new model, as their fields are
		// read directly.
		if (!StringUtils.equalsNullSafe(model.leftItem.description, newSummaryModel.leftItem.description)) return true;
		if (!StringUtils.equalsNullSafe(model.middleItem.description, newSummaryModel.middleItem.description)) return true;
		if (!StringUtils.equalsNullSafe(model.rightItem.description, newSummaryModel.rightItem.description)) return true;
		if (!StringUtils.equalsNullSafe(model.tripTitle, newSummaryModel.tripTitle)) return true;
		return false;
	}
	
}
