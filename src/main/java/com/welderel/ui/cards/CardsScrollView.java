/*
 * Scrolling container that shows a tree of cards as one flat vertical list. relayoutCards walks
 * the card list depth-first and places each card's view, followed by its children's views, into a
 * single vertical LinearLayout, rebuilding the view-to-card map as it goes. Pause, resume and
 * destroy calls are passed down the same tree. Scroll changes notify the refresh listeners, which
 * are held weakly.
 */
package com.welderel.ui.cards;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welderel.ui.cards.card.Card;
import com.welderel.utils.variant.MainVariantHolder;
import com.welderel.utils.variant.variants.UIVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

@SuppressLint("NewApi")
public class CardsScrollView  extends ScrollView {
	
	private LinearLayout rootLayout;
	/**
	 * Rebuilt on every relayout, so it maps only views placed in the latest pass.
	 */
	private HashMap<View, Card> viewToCard = new HashMap<View, Card>();
	private List<Card> cards = new ArrayList<Card>();
	/**
	 * Weak keys let listeners be garbage-collected without being removed. The map is created on
	 * first use and dropped by destroyAllCards.
	 */
	private WeakHashMap<OnRefreshListener,Boolean> scrollListeners;
	private int scrollY;	
	private boolean initialized = true;
	private int lastIndex = 0;
	
	public CardsScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public CardsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CardsScrollView(Context context) {
		super(context);
		initialize();
	}

	private void initRootLayout(){
		// A ScrollView holds one direct child, so all card views go into this one vertical layout.
		// The layout transition, added only from Honeycomb on, animates views as they are added or
		// removed.
		setFadingEdgeLength(0);
		LinearLayout.LayoutParams linParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout = new LinearLayout(getContext());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){			
			LayoutTransition lt = new LayoutTransition();
			rootLayout.setLayoutTransition(lt);
		}
		
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		addView(rootLayout, linParam);
	}
	
	public void initialize(){
		initRootLayout();
	}
	
	public void addScrollListener(OnRefreshListener listener){
		if(scrollListeners==null){
			scrollListeners = new WeakHashMap<OnRefreshListener, Boolean>();
		}
		scrollListeners.put(listener, true);
	}
	
	/**
	 * Returns the index after the last view placed: a card with two childless children, starting
	 * at 0, takes index 0, its children 1 and 2, and the call returns 3. Views that already have a
	 * parent stay where they are, except promo cards, which are detached and re-added at the
	 * current index. When the layout has fewer children than the index, the view is appended.
	 */
	protected int addCards(List<Card> cards, int indexToAdd){
		Context ctx = getContext();

		UIVariant uiVariant = MainVariantHolder.getMainVariant().getUIVariant(ctx);
		boolean shouldReAddView;
		for (int i = 0; i < cards.size(); i++) {
				Card card = cards.get(i);
				ViewGroup cardView = (ViewGroup) card.getMainView(ctx);
				shouldReAddView = false;

				if (uiVariant.isPromoCard(card)) {
    				//Remove from old Parent
                    if (cardView.getParent() != null) {
                        ViewParent parent = cardView.getParent();
                        if(parent instanceof ViewManager) {
                            ((ViewManager)parent).removeView(cardView);
                            shouldReAddView = true;
                        }
                    }
                }

				if(cardView.getParent() == null || shouldReAddView){
					if(rootLayout.getChildCount() >= indexToAdd){
						rootLayout.addView(cardView, indexToAdd);
					} else {
						rootLayout.addView(cardView);
					}
					
				}
				viewToCard.put(cardView, card);
				indexToAdd++;
				if(card.hasChildren()){
					indexToAdd = addCards(card.getChildren(), indexToAdd);
				}
		}
		return indexToAdd;
	}
	
	/** Pause all the cards recursively **/
	public void pauseCards(List<Card> cards){
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			card.onPause();			
			if(card.hasChildren()){
				pauseCards(card.getChildren());
			}
		}
	}
	
	/** Recursively adds card views to the root layout **/
	public void relayoutCards(){
		// A fresh map drops entries for views of cards no longer in the list.
		viewToCard = new HashMap<View, Card>();		
		addCards(cards, 0);		
		if(initialized){
			initialized = false;
		}
	}
	
	public void removeScrollListener(OnRefreshListener listener){
		if(scrollListeners!=null){
			scrollListeners.remove(listener);
		}
	}
	
	/** Resumes the cards recursively **/
	public void resumeCards(List<Card> cards){
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			card.onResume();			
			if(card.hasChildren()){
				resumeCards(card.getChildren());
			}
		}
	}
	
	/** Pause all the cards recursively **/
	public void pauseAllCards(){
		pauseCards(cards);
	}
	
	/** Destroy the cards recursively **/
	public void destroyCards(List<Card> cards){
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			card.onDestroy();			
			if(card.hasChildren()){
				destroyCards(card.getChildren());
			}
		}
	}
	
	/** Resumes all cards recursively **/
	public void resumeAllCards(){
		resumeCards(cards);
	}
	
	/** Destroys all cards recursively **/
	public void destroyAllCards(){
		destroyCards(cards);
		// Listeners are cleared after the cards are destroyed; the next addScrollListener creates
		// the map again.
		if(scrollListeners!=null){
			scrollListeners.clear();
			scrollListeners = null;
		}
	}	
	
	public List<Card> getCards(){
		return this.cards;
	}
	public ViewGroup getRootLayout() {
		return rootLayout;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollY = getScrollY();
		
		if(scrollListeners!=null){
			int size = scrollListeners.size();
			if(size>0){			
				// Copying the keys to an array keeps the loop off the map while listeners run.
				// Entries garbage-collected between size and toArray leave null slots, which the
				// loop skips.
				OnRefreshListener[] arr = scrollListeners.keySet().toArray(new OnRefreshListener[size]);			
				for (OnRefreshListener onRefreshListener : arr) {
					if(onRefreshListener!=null){
						onRefreshListener.onRefresh();
					}
				}
			}
		}
	}
}
