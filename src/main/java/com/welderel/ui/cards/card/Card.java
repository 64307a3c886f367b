/*
 * Base class for home-screen cards, each wrapping a CardData. getMainView builds the view once
 * through the subclass's getView, then reports the screen, attaches the action-bar, body and close
 * click listeners, and starts the refresh schedule. When isRefreshEnabled returns true, a
 * CardRefreshRunnable is posted to the Handler after getRefreshDelay; pause, destroy and removal
 * cancel it. Cards can form a parent/children tree so that removing a card also drops it from its
 * parent's list. Activity access goes through a weak reference set by setBaseActivity, which must
 * run before any method that reads homeActivityRef.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.cards.cardsdb.DismissedCardsDb;
import com.welderel.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class Card {
	protected CardData			cardData;
	private boolean isDragable;
	
	protected View mainView;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the card, and refresh runnables run on that thread.
	 */
	protected Handler mHandler = new Handler();
	
	private List<Card> children;
	private Card parent;
	/**
	 * The single pending refresh runnable, kept so cancelRefreshSchedule can remove it; null when
	 * nothing is scheduled.
	 */
	Runnable lastRunnable; 
	
	protected boolean isInNoConnectivityState = false;
	/**
	 * Weak so the card does not keep the activity reachable; it is null until setBaseActivity is
	 * called.
	 */
	public WeakReference<HomeTabsRootActivity> homeActivityRef;
	
	public Card(CardData cardData) {
		super();
		this.cardData = cardData;
	}
	
	/**
	 * Stores this card's key with the expiry from getCloseExpirationDate (0 unless overridden) in
	 * DismissedCardsDb, then removes and detaches the card; nothing happens if the activity has
	 * already been collected.
	 */
	final void onCloseCard() {
		RootActivity activity = homeActivityRef.get();
		if (activity != null) {
			activity.trackScreen("-close");
			DismissedCardsDb.getInstance(activity).putExpirationDate(getCardDataId(),getCloseExpirationDate());
			doRemoveCardFromParentView();
		}
	}
	
	/**
	 * Acts only when refresh is enabled; clearing lastRunnable means a later cancel is a no-op
	 * until startRefreshSchedule posts a new one.
	 */
	protected void cancelRefreshSchedule(){
		if(isRefreshEnabled() && lastRunnable!= null){
			mHandler.removeCallbacks(lastRunnable);
			lastRunnable = null;
		}
	}
	
	public void changeTab(int tabIndex, boolean animate) {
		HomeTabsRootActivity activity = homeActivityRef.get();
		if (activity!=null){
			activity.setCurrentTab(tabIndex, animate);
		}
	}
	
	/**
	 * Both the activity and the built view must exist; if the layout has no no-connectivity block,
	 * isInNoConnectivityState keeps its old value.
	 */
	protected void doHideNoConnectivityError() {
		HomeTabsRootActivity activity = homeActivityRef.get();
		if (activity == null) {
			return;
		}
		if (mainView!=null){
			View errorLayout = mainView.findViewById(R.id.card_no_connectivity_layout);
			if (errorLayout!=null){
				isInNoConnectivityState = false;
	        	errorLayout.setVisibility(View.GONE);
			}
		}
	}
	
	protected abstract void doRefresh();

	/**
	 * The view is detached first, then the refresh schedule is cancelled and the card is dropped
	 * from its parent's children list.
	 */
	public void doRemoveCardFromParentView() {
		doRemoveFromParentView();
		doRemoveFromCardsDbAndClearSchedule();
	}
	
	protected void doRemoveFromCardsDbAndClearSchedule() {
		cancelRefreshSchedule();
		if (null != parent) {
			if (null != parent.children) {
				parent.children.remove(this);
			}
		}
	}

	protected void doRemoveFromParentView() {
		if (mainView != null) {
				ViewGroup parent = (ViewGroup) mainView.getParent();
				if (parent != null) {
					parent.removeView(mainView);
				}
		}
	}
	
	public void doReport(String suffix) {
		RootActivity activity = homeActivityRef.get();
		if (activity != null) {
			activity.trackScreen(suffix);
		}
	}
	
	 /**
	  * Sets the flag and shows the error block; the text is replaced with the no-data message only
	  * when a network is connected, so offline the layout's own text stays.
	  */
	 public void doShowNoConnectivityError(){
     	
     	HomeTabsRootActivity activity = homeActivityRef.get();
     	if (activity == null) {
     		return;
     	}
     	if (mainView!=null){
     		View errorLayout = mainView.findViewById(R.id.card_no_connectivity_layout);
     		if (errorLayout!=null){
     			isInNoConnectivityState = true;
     			errorLayout.setVisibility(View.VISIBLE);
     		
     			TextView errorText = (TextView) errorLayout.findViewById(R.id.card_no_connectivity_text);
	     		if (NetworkUtils.isNetworkConnected(activity)){
	     			errorText.setText(activity.getText(R.string.card_no_data_error));
	     		}
     		}
     	  	
     	}
     }
	
	public CardData getCardData() {
		return cardData;
	}
	
	public String getCardDataId() {
		return cardData.getKey();
	}
	
	public List<Card> getChildren() {
		return children;
	}
	
	/**
	 * Value stored in DismissedCardsDb by onCloseCard; subclasses may override it.
	 */
	protected long getCloseExpirationDate(){
		return 0;
	}
	
	public String getDefaultOrderKey() {
		return cardData.getClassName();
	}
	
	/**
	 * Builds only on the first call; later calls return the cached view and ignore the context, so
	 * reporting, listener setup and schedule start happen once per view.
	 */
	public View getMainView(Context context) {
		if (mainView == null) {
			doReport(getSimpleCardName());
			mainView = getView(context);
			View actionBarView = mainView.findViewById(R.id.card_action_bar_id);
			if (actionBarView!=null) {
				actionBarView.setOnClickListener(new CardActionBarClickListener(this));
			}
			mainView.setOnClickListener(new CardClickListener(this));
			View closeView = mainView.findViewById(R.id.close_image);
			if (closeView!=null) {
				closeView.setOnClickListener(new CardCloseClickListener(this));
			}
			startRefreshSchedule();
		}
		return mainView;
	}
	
	public Card getParent() {
		return parent;
	}
	
	protected abstract long getRefreshDelay();
	
	protected abstract String getSimpleCardName();
	
	protected abstract View getView(Context context);
	
	public boolean hasChildren() {
		return children != null && children.size()>0;
	}
	
	public boolean isDragable() {
		return isDragable;
	}
	
	protected boolean isRefreshEnabled(){
		return false;
	}
	
	protected void onActionBarClick() {};
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	protected void onCardClick() {};
	
	public void onCurrentLocationUpdated(ReverseGeoCodingCity city) {}
	
	

	public void onDestroy() {
		cancelRefreshSchedule();
	}
	
	public void onOrientationUpdated() {
		
	}
	
	public void onPause() {
		cancelRefreshSchedule();
	}
	
	/**
	 * Besides rescheduling, refreshes immediately when enabled, so a resumed card does not wait a
	 * full delay for new data.
	 */
	public void onResume() {
		startRefreshSchedule();	
		if (isRefreshEnabled()) {
			doRefresh();
		}
	}
	
	public void openActivity(Intent intent){
		HomeTabsRootActivity activity = homeActivityRef.get();
		if (activity!=null){
			activity.startActivity(intent);
		}
	}
	
	public void setBaseActivity(HomeTabsRootActivity activity) {
		homeActivityRef = new WeakReference<HomeTabsRootActivity>(activity);
	}
	
	/**
	 * Points each child's parent back to this card so doRemoveFromCardsDbAndClearSchedule can
	 * detach it; a null list throws in the loop.
	 */
	public void setChildren(List<Card> children) {
		this.children = children;
		for (Card card : children) {
			card.parent = this;
		}
	}
	
	public void setDragable(boolean isDragable) {
		this.isDragable = isDragable;
	}
	
	public void setParent(Card parent) {
		this.parent = parent;
	}
	
	/**
	 * Cancels first so that at most one refresh runnable is pending at a time.
	 */
	public void startRefreshSchedule() {
		if (isRefreshEnabled()) {
			cancelRefreshSchedule();
			lastRunnable = new CardRefreshRunnable(Card.this);
			mHandler.postDelayed(lastRunnable, getRefreshDelay());
		}
	}
	
	protected abstract void updateCard(CardData newCardData);
	
	public final void updateCardWithNewCardData(CardData newCardData) {
		updateCard(newCardData);
	}

}
