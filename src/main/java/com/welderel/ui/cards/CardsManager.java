/*
 * Keeps the home screen card tree in step with freshly built card data. refresh fetches trips and
 * builds and sorts card data through TargetCardDataProvider and CardSorter. It then merges that
 * data into the live cards held under an invisible root container and has CardsScrollView lay out
 * the views again. Merging reuses cards whose key matches, destroys those that are gone and builds
 * views for new ones through the weakly held activity. Activity results and location updates are
 * pushed depth-first to every card and its children.
 */
package com.welderel.ui.cards;

import android.content.Intent;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.TargetCardDataProvider;
import com.welderel.TripRepository;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;
import com.welderel.utils.variant.variants.UIVariant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CardsManager {
	
	/**
	 * Invisible root card. The constructor gives it the scroll view's card list as its children,
	 * and refresh merges new data into those children.
	 */
	private MainCardsContainer rootCard = new MainCardsContainer(new MainCardsData());
	
	private CardsScrollView scrollView;
	private final CardSorter comparator;
    /**
     * Held weakly so the manager does not keep the activity alive; once the activity is gone,
     * merges skip building new views.
     */
    private WeakReference<HomeTabsRootActivity> activityRef;

    public CardsManager(CardsScrollView scrollView, HomeTabsRootActivity activity, UIVariant variant){
		comparator = new CardSorter(variant);
		this.scrollView = scrollView;
		rootCard.setChildren(scrollView.getCards());
        activityRef = new WeakReference<HomeTabsRootActivity>(activity);
	}
	
	/**
	 * Detaches each card's view, destroys its children first, then destroys the card itself. The
	 * children are walked from a copy, so the walk is unaffected if removal changes the child
	 * list.
	 */
	private void destroyCards(Collection<Card> cards){
		for(Iterator<Card> iterator = cards.iterator(); iterator.hasNext();){
			Card c = iterator.next();
			c.doRemoveCardFromParentView();
			if(c.hasChildren()){
				destroyCards(new ArrayList<Card>(c.getChildren()));							
			}
			c.onDestroy();
		}
	}		
	
	/**
	 * Depth-first: each card receives the result before its children, and a null list ends that
	 * branch.
	 */
	public static void dispatchActivityResult(List<Card> cards, int requestCode, int resultCode, Intent data) {
		if(cards!=null){			
			for(Iterator<Card> iterator = cards.iterator(); iterator.hasNext();){
				Card c = iterator.next();
				c.onActivityResult(requestCode, resultCode, data);
				dispatchActivityResult(c.getChildren(), requestCode, resultCode, data);
			}
		}
	}

    public static void dispatchLocationUpdate(List<Card> cards, ReverseGeoCodingCity curLocation) {
        if(cards != null) {
            for(Iterator<Card> iterator = cards.iterator(); iterator.hasNext();){
                Card c = iterator.next();
                c.onCurrentLocationUpdated(curLocation);
                dispatchLocationUpdate(c.getChildren(), curLocation);
            }
        }
    }

	/**
	 * Matches old and new cards by key. A match is updated in place and its children are merged
	 * recursively against the new childCards; unmatched old cards are destroyed, and unmatched new
	 * data becomes new cards. existingCards must already be in comparator order for the insertion
	 * below to keep that order.
	 */
	private void mergeCards(List<Card> existingCards, List<CardData> newCardsData, Card parent) {	    
		//If no cards are found nothing to do.
		if (existingCards.size() == 0 && newCardsData.size() == 0) {
			return;
		}
		
		Hashtable<String, Card> oldCardsMap = new Hashtable<String, Card>();
		for (Card card : existingCards) {
			oldCardsMap.put(card.getCardDataId(), card);
		}
		
		Hashtable<String, Card> cardsToRemove = new Hashtable<String, Card>();
		cardsToRemove.putAll(oldCardsMap);
		
		List<CardData> cardsToAdd = new ArrayList<CardData>();
		for (CardData newCardData : newCardsData) {
			Card oldCard = cardsToRemove.get(newCardData.getKey());
			if (oldCard == null) {
				cardsToAdd.add(newCardData);
			} else {
				oldCard.updateCardWithNewCardData(newCardData);
				mergeCards(oldCard.getChildren(), newCardData.childCards, oldCard);
				cardsToRemove.remove(newCardData.getKey());
			}
		}
		
		Collection<Card> cards = cardsToRemove.values();
		destroyCards(cards);
		//Inserts new cards based on the comparator
		CardData cachedCardData = null; 
        HomeTabsRootActivity activity = activityRef.get();
        if(activity != null) {
			// Each pending new card is inserted before the first existing card that sorts after
			// it. The insert shifts that card to i+1, so the next pass compares it again with the
			// next pending card. Example: existing A and C with new B, where A sorts before B and
			// C after it. A against B inserts nothing; C against B inserts B at index 1, giving A,
			// B, C.
			for (int i = 0; i < existingCards.size() && cardsToAdd.size() > 0; i++){
				Card oldCard = existingCards.get(i);

				if (cachedCardData == null) {
					cachedCardData = cardsToAdd.get(0);
				}
				int compareResult = comparator.compareCards(oldCard.getCardData(), cachedCardData);
				if (compareResult > 0) {
					cardsToAdd.remove(0);

					Card newCard = cachedCardData.buildCardView(activity);
					newCard.setParent(parent);

					existingCards.add(i, newCard);
					cachedCardData = null;
				}
			} 
			// Cards that sort after every existing card are appended in their sorted order.
			for (CardData cardData : cardsToAdd) {
				Card card = cardData.buildCardView(activity);
				card.setParent(parent);
				existingCards.add(card);
			}
		}
	}
	
	public void refresh()
	{
	    List<Itinerary> itineraryList = TripRepository.getTrips();
		TargetCardDataProvider tcdp = new TargetCardDataProvider(itineraryList);
		List<CardData> list = tcdp.buildCards(scrollView.getContext());
		// mergeCards relies on this sort when it places new cards.
		comparator.sortCards(list);
		mergeCards(rootCard.getChildren(), list, rootCard);
		scrollView.relayoutCards();
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(scrollView.getCards(), requestCode, resultCode, data);
    }

    public void onCurrentLocationUpdated(ReverseGeoCodingCity curLocation) {

        dispatchLocationUpdate(scrollView.getCards(), curLocation);
    }
}
