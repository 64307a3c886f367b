package com.welderel.home;

import android.content.Intent;

import com.welderel.StartActivityCards;
import com.welderel.TargetCardDataProvider;
import com.welderel.TripRepository;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.cards.CardsManager;
import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the card-based home's scroll view with cards built from the current trips, and passes
 * activity results and resolved locations on to those cards.
 */
public class CardsUpdater {

    private final CardsScrollView mCardsView;
    private final StartActivityCards mHome;

    public CardsUpdater(CardsScrollView cardsView, StartActivityCards home) {
        mCardsView = cardsView;
        mHome = home;
    }

    /**
     * The old cards are destroyed and replaced by cards built from the current trip data. The
     * drawer-shell home is no tabs activity, so the cards get none.
     */
    public void updateCards() {
        List<CardData> cardsData = new TargetCardDataProvider(TripRepository.getTrips()).buildCards(mHome.getActivity());
        List<Card> cards = mCardsView.getCards();
        mCardsView.destroyCardList(cards);
        removeCards(cards);
        cards.clear();
        for (CardData cardData : cardsData) {
            cards.add(cardData.buildCardView(null));
        }
        mCardsView.refreshCards();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CardsManager.dispatchActivityResult(mCardsView.getCards(), requestCode, resultCode, data);
    }

    public void onCurrentLocationUpdated(ReverseGeoCodingCity city) {
        CardsManager.dispatchLocationUpdate(mCardsView.getCards(), city);
    }

    /** Child card views sit in the same container as their parents, so they are removed too. */
    private void removeCards(List<Card> cards) {
        for (Card card : new ArrayList<Card>(cards)) {
            card.doRemoveCardFromParentView();
            if (card.hasChildren()) {
                removeCards(card.getChildren());
            }
        }
    }
}
