/*
 * Sorts card lists in place by a fixed rank per card type, keyed on each card's class name, and
 * then sorts every card's child list the same way. The rank table is built once from the UIVariant
 * in the constructor. The comparator field wraps this instance so that Collections.sort reaches
 * compareCards. Cards with equal rank fall back to start-time order when both are
 * SortableCardData.
 */
package com.welderel.ui.cards;

import com.welderel.ui.cards.card.CarItemCardData;
import com.welderel.ui.cards.card.CarRentalCardData;
import com.welderel.ui.cards.card.CardData;
import com.welderel.ui.cards.card.CheckInModel;
import com.welderel.ui.cards.card.ClocksModel;
import com.welderel.ui.cards.card.ContactWelderelCard;
import com.welderel.ui.cards.card.FeedBackCardModel;
import com.welderel.ui.cards.card.FlightCardItem;
import com.welderel.ui.cards.card.FlightLinkCard;
import com.welderel.ui.cards.card.HotelCardItem;
import com.welderel.ui.cards.card.MeetingCardData;
import com.welderel.ui.cards.card.MyTripsCardData;
import com.welderel.ui.cards.card.NextTripActionCardData;
import com.welderel.ui.cards.card.NextTripHeaderCardData;
import com.welderel.ui.cards.card.PastTripsMapData;
import com.welderel.ui.cards.card.ShareTripCardData;
import com.welderel.ui.cards.card.SortableCardData;
import com.welderel.ui.cards.card.TimeToLandingCardData;
import com.welderel.ui.cards.card.TrainItemCardData;
import com.welderel.ui.cards.card.TripMapCardModel;
import com.welderel.ui.cards.card.TripSummaryCardModel;
import com.welderel.ui.cards.card.WeatherCardModel;
import com.welderel.utils.variant.variants.UIVariant;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class CardSorter {
    /**
     * Maps simple class names to ranks, where a lower rank sorts first; several types share a
     * rank, such as 5 and 7.
     */
    public final Hashtable<String, Integer> typePriorities;
    public final Comparator<CardData> comparator;

    public CardSorter(UIVariant uiVariant) {
        typePriorities = buildTypePriorities(uiVariant);
        comparator = new CardComparatorAdapter(this);
    }

    private static final Hashtable<String, Integer> buildTypePriorities(UIVariant uiVariant) {
        Hashtable<String, Integer> priorities = new Hashtable<String, Integer>();
        // The promo card type is optional per variant; when present it gets rank 0 and sorts ahead
        // of every other listed type.
        Class<? extends CardData> promoCardType = uiVariant.getOptionalPromoCardCardDataClass();
        if (promoCardType != null) {
            priorities.put(promoCardType.getSimpleName(), 0);
        }
        priorities.put(ContactWelderelCard.class.getSimpleName(), 1);

        priorities.put(PastTripsMapData.class.getSimpleName(), 2);

        priorities.put(MyTripsCardData.class.getSimpleName(), 3);
        priorities.put(NextTripHeaderCardData.class.getSimpleName(), 4);
        priorities.put(TimeToLandingCardData.class.getSimpleName(), 5);
        // TimeToLandingCardData and TripSummaryCardModel share rank 5, so only the start-time
        // tie-break can order them against each other.
        priorities.put(TripSummaryCardModel.class.getSimpleName(), 5);
        priorities.put(CheckInModel.class.getSimpleName(), 6);

        priorities.put(FlightLinkCard.class.getSimpleName(), 7);

        // All itinerary item types share rank 7; when both cards are SortableCardData they are
        // ordered by start time.
        priorities.put(FlightCardItem.class.getSimpleName(), 7);
        priorities.put(HotelCardItem.class.getSimpleName(), 7);
        priorities.put(CarItemCardData.class.getSimpleName(), 7);
        priorities.put(TrainItemCardData.class.getSimpleName(), 7);
        priorities.put(MeetingCardData.class.getSimpleName(), 7);
        priorities.put(HotelCardItem.class.getSimpleName(), 7);

        // The type is referenced without an import because it lives in this package.
        priorities.put(MissingAccommodationsCardData.class.getSimpleName(), 8);

        priorities.put(CarRentalCardData.class.getSimpleName(), 9);
        priorities.put(ShareTripCardData.class.getSimpleName(), 10);
        priorities.put(WeatherCardModel.class.getSimpleName(), 11);
        priorities.put(ClocksModel.class.getSimpleName(), 12);
        priorities.put(TripMapCardModel.class.getSimpleName(), 13);
        priorities.put(FeedBackCardModel.class.getSimpleName(), 14);
        priorities.put(NextTripActionCardData.class.getSimpleName(), 15);
        return priorities;
    }

    /**
     * Returns 0 when either card's class name is absent from the table. For example, a
     * FlightCardItem (7) against a WeatherCardModel (11) gives a negative result, so the flight
     * sorts first.
     */
    public int compareCards(CardData leftCard, CardData rightCard) {
        // A lookup hits only when getClassName yields the same string that getSimpleName produced
        // for the table keys.
        final String leftSimpleClass = leftCard.getClassName();
        final String rightSimpleClass = rightCard.getClassName();
        final Integer leftType = typePriorities.get(leftSimpleClass);
        final Integer rightType = typePriorities.get(rightSimpleClass);

        int compareResult = 0;
        if (leftType != null && rightType != null) {
            compareResult = leftType.compareTo(rightType);
            // Equal ranks stay 0 unless both cards implement SortableCardData.
            if (compareResult == 0
                    && leftCard instanceof SortableCardData
                    && rightCard instanceof SortableCardData) {
                compareResult = ((SortableCardData) leftCard).compareByStartTime((SortableCardData) rightCard);
            }
        }
        return compareResult;
    }

    /**
     * Null or empty lists are skipped; this also ends the recursion at cards whose childCards is
     * null or empty.
     */
    public void sortCards(List<CardData> cards) {
        if (cards != null && cards.size() > 0) {
            Collections.sort(cards, comparator);
            for (CardData card : cards) {
                // The recursion depth equals the card nesting depth, and each child list is sorted
                // independently of its parent.
                sortCards(card.childCards);
            }
        }
    }

}
