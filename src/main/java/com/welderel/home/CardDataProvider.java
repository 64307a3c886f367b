/*
 * Builds the ordered list of home-screen cards from a snapshot of itineraries, with buildCards as
 * the entry point. Signed-out users get only a welcome card. Otherwise it may add a what's-new
 * card, then groups the first eligible trip with trips that CardsDbManager marks as related. Each
 * trip in the group becomes a next-trip card holding trip, transfer, hotel, map, share,
 * car-rental, check-in and landing cards. A hint for the next unrelated trip and a tips card
 * follow. Cards the user closed are dropped through CardsDbHelper.
 */
package com.welderel.home;

import android.content.Context;

import com.galletix.schemas.itinerary.AdvisoryItem;
import com.galletix.schemas.itinerary.FlightItem;
import com.galletix.schemas.itinerary.FlightLeg;
import com.galletix.schemas.itinerary.ItineraryItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppUtils;
import com.welderel.R;
import com.welderel.AppPreferences;
import com.welderel.home.card.CardData;
import com.welderel.home.card.CarRentalCard;
import com.welderel.home.card.FlightCard;
import com.welderel.home.card.FlightLandingCard;
import com.welderel.home.card.MissingAccommodationCard;
import com.welderel.home.card.NextTripCardData;
import com.welderel.home.card.NextTripHintCard;
import com.welderel.home.card.SocialShareCard;
import com.welderel.home.card.TipsCard;
import com.welderel.home.card.TripCardData;
import com.welderel.home.card.UpcomingTripsCardData;
import com.welderel.home.card.WelcomeCard;
import com.welderel.home.card.factory.ActiveTripCardFactory;
import com.welderel.home.card.factory.EmptyTripCardFactory;
import com.welderel.home.card.factory.HotelCardFactory;
import com.welderel.home.card.factory.MissingAccommodationCardFactory;
import com.welderel.home.card.factory.TransferCardFactory;
import com.welderel.home.card.factory.TripCardFactory;
import com.welderel.home.cardsdb.CardsDbHelper;
import com.welderel.home.cardsdb.CardsDbManager;
import com.welderel.ui.TripListBuilder;
import com.welderel.ui.TripSummary;
import com.welderel.ui.itembase.FlightItemUtils;
import com.welderel.ui.itembase.ItemUtils;
import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CardDataProvider implements LoadedInRuntime {

    /**
     * Limit on how often the what's-new card appears without a reset: a shown count of 9 still
     * shows it, while a count of 10 does not.
     */
    private static final int MAXIMUM_APPEARANCE_OF_WHATS_NEW_CARD = 10;
    /**
     * Counts missing-accommodation cards for the lifetime of this provider and is never reset, so
     * the cap in addMissingAccommodationCard spans all trips and all builds on one instance.
     */
    private int missingAccomodationCards = 0;
    ArrayList<Itinerary> tripsList;

    public CardDataProvider(List<Itinerary> trips)
    {
        // The list is copied, so later changes to the caller's list do not affect this provider;
        // passing a null list throws here.
        tripsList = new ArrayList<Itinerary>(trips);
    }

    /**
     * Adds one car-rental card for each advisory line of subtype MISSING_CAR_RENTAL, unless the
     * user has closed that card. A null itinerary or a null advisory list adds nothing.
     */
    private void addCardCarRent(List<CardData> cards, Itinerary itinerary, Context context)
    {
        if (itinerary == null || itinerary.getAdvisories() == null)
        {
            return;
        }

        for (AdvisoryItem adv : itinerary.getAdvisories())
        {
            if ("ADVISORY_LINE".equals(adv.getType().toString()) && "MISSING_CAR_RENTAL".equals(adv.getSubType()))
            {
                addCardDataIfNotNull(cards, filterOutClosedCards(new CarRentalCard(itinerary, adv), context));
            }
        }
    }

    /**
     * Returns false here, which keeps every missing-accommodation path in this class inactive
     * unless a subclass overrides it.
     */
    public boolean evalMissingAccommodationsCard()
    {
        return false;
    }

    /**
     * Returns null when there are no trips or the summary builder yields none, and the caller then
     * skips the card. Summaries are built against the session's current date, and the title is set
     * only when a card exists.
     */
    private UpcomingTripsCardData generateMyUpcomingTripsCardData(List<Itinerary> tripsList, Context context)
    {
        UpcomingTripsCardData upcomingTripsCardData = null;
        if (tripsList != null && tripsList.size() > 0)
        {
            List<TripSummary> summaries;
            summaries = TripListBuilder.build(context, tripsList, AppPreferences.getInstance(context).getSessionInfo()
                    .getCurrentDate());

            if (summaries != null && summaries.size() > 0)
            {
                upcomingTripsCardData = new UpcomingTripsCardData();
                upcomingTripsCardData.trips = summaries;
            }

            if (upcomingTripsCardData != null)
            {

                upcomingTripsCardData.title = context.getString(R.string.next_trips);
            }

        }

        return upcomingTripsCardData;
    }

    /**
     * Fills one next-trip card in a fixed order: trip card, optional missing-accommodation cards,
     * transfer, hotel, map, optional share card, car rental, then flight check-in and landing
     * cards. A true flag selects ActiveTripCardFactory; otherwise TripCardFactory is used.
     */
    private NextTripCardData generateNextTripCard(Itinerary trip, Context context, boolean nextTripIsFarAway)
    {

        NextTripCardData nextTripCard = new NextTripCardData();
        nextTripCard.title = trip.getDateRange().getTitle();
        nextTripCard.tripId = trip.getTripId();
        nextTripCard.subtitle = TripTitleBuilder.build(trip.getDateRange(), context);
        CardData card;

        // add trip card
        if (nextTripIsFarAway)
        {
            addCardDataIfNotNull(nextTripCard.cards, ActiveTripCardFactory.create(trip, context));
        }
        else
        {
            addCardDataIfNotNull(nextTripCard.cards, TripCardFactory.create(trip, context));
        }

        // add Missing Accommodation Card
        if (evalMissingAccommodationsCard())
        {
            addMissingAccommodationCard(nextTripCard.cards, trip, context);
        }

        addCardDataIfNotNull(nextTripCard.cards, TransferCardFactory.create(trip));

        addCardDataIfNotNull(nextTripCard.cards, HotelCardFactory.create(trip, context));

        // add trip map card
        card = generateTripMapCardData(trip);
        addCardDataIfNotNull(nextTripCard.cards, card);

        // add social media share card if needed
        if (AppUtils.isSocialAvailable(context))
        {
            // The share card needs both social features available on the device and the share
            // preference enabled.
            if (showSocialShareCard(AppPreferences.getInstance(context)))
            {
                SocialShareCard socialShareCard = new SocialShareCard(trip);
                addCardDataIfNotNull(nextTripCard.cards, socialShareCard);
            }
        }

        addCardCarRent(nextTripCard.cards, trip, context);

        addFlightCheckInAndTimeToLanding(nextTripCard.cards, context, trip);

        return nextTripCard;

    }

    private TripCardData generateTripMapCardData(Itinerary trip)
    {
        TripCardData tripCardData = new TripCardData(trip);
        return tripCardData;
    }

    /**
     * Collects the secondFlightId attribute of each connected-flights advisory line. Flights with
     * these ids get no check-in card later. A null list gives an empty set.
     */
    private HashSet<String> getFlightConnectionsSet(List<AdvisoryItem> advisories)
    {
        HashSet<String> connections = new HashSet<String>();
        if (advisories != null)
        {
            for (AdvisoryItem advisoryItem : advisories)
            {
                if ("CONNECTED_FLIGHTS".equals(advisoryItem.getSubType()) && "ADVISORY_LINE".equals(advisoryItem.getType()))
                {
                    connections.add((String) advisoryItem.getAttributes().get("secondFlightId"));
                }
            }
        }
        return connections;
    }

    /**
     * Applies only when the feature is enabled. A version-change state of 2 or a fresh login
     * resets the counters, flags and dismissal and shows the card. Otherwise the card shows while
     * it is not dismissed and has been shown fewer than MAXIMUM_APPEARANCE_OF_WHATS_NEW_CARD
     * times.
     */
    private boolean isShowWhatsNewCard(AppPreferences appPref)
    {
        boolean showWhatsNewCard = false;
        if (AppUtils.isWhatsNewEnabled())
        {

            boolean versionChangeDetected = appPref.getVersionChangeState() == 2;
            boolean justLogedIn = appPref.isJustLoggedIn();
            int whatsNewShownCount = appPref.getWhatsNewShownCount();

            if (versionChangeDetected || justLogedIn)
            {
                resetWahtsNewCardSettings(appPref);
                showWhatsNewCard = true;
                LogUtils.debug("Whats new logic", "just login? " + justLogedIn);
                LogUtils.debug("Whats new logic", "version Change? " + versionChangeDetected);
            }
            else
            {
                if (!appPref.isWhatsNewDismissed() && whatsNewShownCount < MAXIMUM_APPEARANCE_OF_WHATS_NEW_CARD)
                {
                    showWhatsNewCard = true;
                    LogUtils.debug("Whats new logic", "card shown " + whatsNewShownCount + " times");
                    LogUtils.debug("Whats new logic", "***********************************************");

                }
            }
        }

        return showWhatsNewCard;
    }

    private void resetWahtsNewCardSettings(AppPreferences appPref)
    {
        appPref.resetWhatsNewCardCount();
        appPref.resetWhatsNewFlags();
        appPref.resetWhatsNewDismissal();
    }

    private boolean showSocialShareCard(AppPreferences appPref)
    {
        return appPref.isSocialShareEnabled();
    }

    /**
     * Null results, such as a card that filterOutClosedCards rejected, are skipped.
     */
    protected void addCardDataIfNotNull(List<CardData> dataList, CardData carData)
    {
        if (carData != null)
        {
            dataList.add(carData);
        }
    }

    private void addCardDataIfNotNull(List<CardData> list, ArrayList<CardData> cardData)
    {
        if (cardData == null || cardData.isEmpty())
        {
            return;
        }

        list.addAll(cardData);
    }

    /**
     * Only top-level entries are changed; cards nested inside a next-trip card keep their own
     * flag.
     */
    private void disableDragOfCards(List<CardData> cards)
    {
        // none of the cards is draggable
        if (cards == null)
        {
            return;
        }

        for (CardData carData : cards)
        {
            carData.draggable = false;
        }

    }

    /**
     * Signed-out users get a welcome card that is returned before the tips card and before drag is
     * disabled. For signed-in users, every branch ends with a tips card, and all top-level cards
     * are made non-draggable.
     */
    public List<CardData> buildCards(Context context)
    {
        AppPreferences appPref = AppPreferences.getInstance(context);
        ArrayList<CardData> list = new ArrayList<CardData>();
        CardData card;

        // case no user
        if (!appPref.isLoggedIn())
        {
            card = new WelcomeCard();
            addCardDataIfNotNull(list, card);
            return list;
        }

        // add whats new card
        if (isShowWhatsNewCard(appPref))
        {
            // The card is marked shown whether or not createWhatsNewCard, which is empty by
            // default, actually added one.
            createWhatsNewCard(list);
            appPref.markWhatsNewCardShown();
        }

        Itinerary nextTripHint = null;
        boolean farAwayTrip = false;
        List<Itinerary> relatedTrips = new ArrayList<Itinerary>();

        CardsDbManager mgr = CardsDbManager.getInstance(context);
        // The database gets the full trip list before any isTripRelated lookup below.
        mgr.update(context, tripsList);

        Date now = appPref.getSessionInfo().getCurrentDate();

        boolean rangeSearch = false;

        if (tripsList != null)
        {
            // search whether the next related trips are in our tripsList
            for (Itinerary trip : tripsList)
            {

                // A trip counts only if its update time plus 14,400,000 ms (four hours) is after
                // now. For example, an update at 10:00 gives 14:00, so the trip is kept at 13:00
                // and skipped at 14:30. Cancelled trips are always skipped.
                Date lastUpdate = new Date(trip.getUpdateTime().getTime() + 4 * 3600 * 1000);
                if (trip.isCancelled() || !lastUpdate.after(now))
                {
                    continue;
                }

                // The first eligible trip always starts the group. It is flagged far away when it
                // ends more than 172,800,000 ms (48 hours) after now, for example when it ends in
                // three days.
                if (relatedTrips.isEmpty())
                {
                    if (now.getTime() + 2 * 24 * 3600 * 1000 < trip.getDateRange().getEndDate().getTime())
                    {
                        farAwayTrip = true;
                    }

                    relatedTrips.add(trip);

                    continue;
                }

                // Later eligible trips join the group only if the cards database marks them as
                // related.
                if (mgr.isTripRelated(trip.getTripId()))
                {
                    relatedTrips.add(trip);

                    continue;
                }

                // the first unrelated trip becomes the suggested next trip
                if (!rangeSearch)
                {
                    nextTripHint = trip;
                    break;
                }
            }
        }

        // With no eligible trip, the list gets a welcome card plus an empty-trip card built
        // without an itinerary.
        if (relatedTrips.isEmpty())
        {
            card = new WelcomeCard();
            addCardDataIfNotNull(list, card);

            // create empty card
            addCardDataIfNotNull(list, EmptyTripCardFactory.create(null, context));

            if (evalMissingAccommodationsCard())
            {
                // add missing accommodation card
                createMissingAccommodationsCard(list, null, MissingAccommodationCardFactory.getMissingAccommodationAdvisory());
            }
        }
        else
        {

            if (farAwayTrip)
            {
                // This summarises the whole trip list, not just the related group.
                card = generateMyUpcomingTripsCardData(tripsList, context);
                addCardDataIfNotNull(list, card);
            }

            // add a card for each present trip
            for (Itinerary relatedTrip : relatedTrips)
            {

                // farAwayTrip is never reset in this loop. Once one trip ends more than 48 hours
                // ahead, every later related trip also gets the active-trip card.
                if (now.getTime() + 2 * 24 * 3600 * 1000 < relatedTrip.getDateRange().getEndDate().getTime())
                {
                    farAwayTrip = true;
                }

                NextTripCardData nextTripCard = generateNextTripCard(relatedTrip, context, farAwayTrip);

                addCardDataIfNotNull(list, nextTripCard);
            }

            // add siggested next trip
            if (nextTripHint != null)
            {
                NextTripHintCard nextTripHintCard = new NextTripHintCard();
                nextTripHintCard.tripId = nextTripHint.getTripId();
                addCardDataIfNotNull(list, nextTripHintCard);

            }
        }

        // add tips card
        card = new TipsCard();
        addCardDataIfNotNull(list, card);

        disableDragOfCards(list);

        return list;
    }

    /**
     * The counter is checked before each advisory. At values 0, 1 and 2 a matching advisory adds a
     * card and raises the count, up to 3; after that every call returns early. So one provider
     * adds at most three of these cards.
     */
    private void addMissingAccommodationCard(List<CardData> list, Itinerary itinerary, Context context)
    {
        if (itinerary == null || itinerary.getAdvisories() == null)
        {
            return;
        }

        for (AdvisoryItem adv : itinerary.getAdvisories())
        {
            if (missingAccomodationCards > 2)
            {
                return;
            }

            if ("ADVISORY_LINE".equals(adv.getType().toString()) && "MISSING_ACCOMMODATIONS".equals(adv.getSubType().toString()))
            {
                missingAccomodationCards++;
                createMissingAccommodationsCard(list, itinerary, adv);
            }
        }
    }

    private void addFlightCheckInAndTimeToLanding(List<CardData> list, Context context, Itinerary trip)
    {
        // generate flight card
        long now = AppPreferences.getInstance(context).getSessionInfo().getTimeMillis();
        boolean isLocalTimeEnabled = AppPreferences.getInstance(context).isLocalTimeEnabled();
        // Holds the check-in card ids already added for this trip, so a repeated id is skipped.
        HashSet<String> idSet = new HashSet<String>();

        HashSet<String> connectedFilghSet = getFlightConnectionsSet(trip.getAdvisories());
        
        // Items of type 2 are cast to FlightItem. A blank or missing departure code leaves the
        // switch, so that item gets neither a check-in card nor a landing card.
        for (ItineraryItem item : trip.getItems())
        {

            switch (item.getItemType())
            {
                case 2:
                {
                    FlightItem flightItem = (FlightItem) item;
                    FlightLeg leg = flightItem.getLeg();
                    String originCode = leg == null ? null : leg.getDepartureCode();
                    if (ItemUtils.isBlankCode(originCode))
                    {
                        break;
                    }

                    // A check-in card is added unless its id is already in the set, the user
                    // closed it, or its flight id is the second flight of a connection.
                    if (FlightItemUtils.isCheckInEligible(flightItem))
                    {
                        CardData flightCard = new FlightCard(flightItem);
                        if (!idSet.contains(flightCard.getCardId()))
                        {
                            flightCard = filterOutClosedCards(flightCard, context);
                            if (flightCard != null)
                            {
                                // Check if the flight has a previous flight( connected flight card has already been added )
                                if (!connectedFilghSet.contains(flightItem.getFlightId()))
                                {
                                    idSet.add(flightCard.getCardId());
                                    addCardDataIfNotNull(list, flightCard);
                                }
                            }
                        }
                    }

                    Date departureFlight = ItemUtils.getDepartureDate(flightItem, isLocalTimeEnabled);
                    Date arrivalFlight = ItemUtils.getArrivalDate(flightItem, isLocalTimeEnabled);
                    // Both bounds are strict: a flight departing at 10:00 and arriving at 12:00
                    // gets a landing card at 11:00. Times follow the local-time preference. The
                    // card is added directly, with no closed-card filter and no id check.
                    if (departureFlight.getTime() < now && arrivalFlight.getTime() > now)
                    {
                        FlightLandingCard flightLandingCard = new FlightLandingCard(flightItem);
                        list.add(flightLandingCard);
                    }
                }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * trip may be null, as in the no-trips branch of buildCards.
     */
    public void createMissingAccommodationsCard(List<CardData> list, Itinerary trip, AdvisoryItem missingAccomAdvisory)
    {
        addCardDataIfNotNull(list, new MissingAccommodationCard(trip, missingAccomAdvisory, false));
    }

    /**
     * Extension point for subclasses; buildCards calls it only when isShowWhatsNewCard returns
     * true.
     */
    public void createWhatsNewCard(ArrayList<CardData> cards)
    {
        // no whats new card by default
    }

    /**
     * Returns the card unchanged, or null when the helper records its id as closed. The card must
     * not be null, because its id is read.
     */
    public CardData filterOutClosedCards(CardData card, Context context)
    {
        CardData res = card;
        CardsDbHelper dbHelper = CardsDbHelper.getInstance(context);
        boolean closed = dbHelper.isCardClosed(card.getCardId(), context);
        if (closed)
        {
            res = null;
        }

        return res;
    }
}
