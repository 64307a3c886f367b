/*
 * Builds the list of card data for the home screen from a copied list of itineraries. buildCards
 * picks the trips that are still running or next in line. It turns each one into a header card
 * whose child cards come from the summary, time zone, location, map, share, car rental, missing
 * hotel and flight helpers, and surrounds them with contact, what's-new, upcoming-trips, next-trip
 * and feedback cards. Subclasses supply the what's-new and missing accommodation cards through the
 * two abstract methods. Dismissed cards are dropped through DismissedCardsDb, and a counter on the
 * instance limits missing hotel cards across every trip one provider builds.
 */
package com.welderel.ui.cards;

import android.content.Context;
import android.text.format.DateUtils;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.AppConstants;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.TripSummary;
import com.welderel.ui.cards.card.CarRentalCardData;
import com.welderel.ui.cards.card.CardData;
import com.welderel.ui.cards.card.CheckInModel;
import com.welderel.ui.cards.card.ContactWelderelCard;
import com.welderel.ui.cards.card.FeedBackCardModel;
import com.welderel.ui.cards.card.MyTripsCardData;
import com.welderel.ui.cards.card.NextTripActionCardData;
import com.welderel.ui.cards.card.NextTripHeaderCardData;
import com.welderel.ui.cards.card.ShareTripCardData;
import com.welderel.ui.cards.card.TimeToLandingCardData;
import com.welderel.ui.cards.card.TripMapCardModel;
import com.welderel.ui.cards.card.summary.CurrentLocationCardBuilder;
import com.welderel.ui.cards.card.summary.MissingHotelAdvisory;
import com.welderel.ui.cards.card.summary.PastDestinationsBuilder;
import com.welderel.ui.cards.card.summary.TimeZoneCardBuilder;
import com.welderel.ui.cards.card.summary.TripSummaryBuilder;
import com.welderel.ui.cards.cardsdb.DismissedCardsDb;
import com.welderel.ui.cards.cardsdb.NextTripDb;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.LoadedInRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public abstract class CardDataProvider implements LoadedInRuntime {

	
	/**
	 * Copy of the trips given to the constructor, so later changes to the caller's list do not
	 * change which trips are built.
	 */
	ArrayList<Itinerary> tripsList;

    /**
     * Limit for the what's-new app count: once the count reaches 10, the card stops showing unless
     * an upgrade state or the show-once flag resets the count.
     */
    private static final int MAXIMUM_APPEARANCE_OF_WHATS_NEW_CARD = 10;
    
    private  static final int MAXIMUM_MISSING_HOTEL_CARDS = 2;
    /**
     * Counts missing accommodation cards created by this instance across all trips it builds;
     * addMissingAccommodationCard stops offering advisories once this reaches
     * MAXIMUM_MISSING_HOTEL_CARDS, which is 2.
     */
    private int missingAccomodationCards = 0;

	public CardDataProvider(List<Itinerary>trips) {
		this.tripsList = new ArrayList<Itinerary>(trips);
	}

    /**
     * Adds one car rental card for each advisory whose category reads ADVISORY_LINE and whose
     * sub-category is MISSING_CAR_RENTAL, unless that card was dismissed, so a trip with two such
     * advisories can yield two cards.
     */
    private void addCardCarRent(List<CardData> cards, Itinerary trip, Context context) {
        CardData carRentCardData;
        List<NotificationAction> advisories = trip.getEntries();
        for (NotificationAction advisory : advisories) {
            if ("ADVISORY_LINE".equals(advisory.getCategory().toString())
                    && "MISSING_CAR_RENTAL".equals(advisory.getSubCategory())) {

                carRentCardData = new CarRentalCardData(trip, advisory);
                carRentCardData = filterOutClosedCards(carRentCardData, context);
                addCardDataIfNotNull(cards, carRentCardData);
            }
        }
    }

	/**
	 * @return null if a card data is dismissed else the card data
	 */
	public CardData filterOutClosedCards(CardData checkInCardData,
			Context context) {
		// Dismissals are looked up by card key, so a card rebuilt with the same key as a dismissed
		// one stays hidden while the stored dismissal is still valid.
		DismissedCardsDb db = DismissedCardsDb.getInstance(context);

		if (db.isStillValid(checkInCardData.getKey(), context)) {
			return null;
		}
		return checkInCardData;
	}


	private void addCardDataIfNotNull(List<CardData> cards,
			ArrayList<CardData> cardData) {
		// A null or empty list adds nothing.
		if (cardData != null && !cardData.isEmpty()) {
			cards.addAll(cardData);
		}
	}

	protected final boolean addCardDataIfNotNull(List<CardData> cards,
			CardData cardData) {
		// Returns true only when a non-null card was appended.
		if (cardData != null) {
			cards.add(cardData);
			return true;
		}
		return false;
	}

	private boolean showSocialShareCard(AppSettings appSettings) {
		return appSettings.shouldShowSocialShareCard();
	}

	private TripMapCardModel generateTripMapCardData(Itinerary trip) {
		return new TripMapCardModel(trip);
	}

	/**
	 * Builds a trip header and appends its child cards in this order: the trip summary when
	 * showSummaryBuilder is set, otherwise the itinerary cards; then missing hotel, time zone,
	 * current location, map, optional share, car rental, and flight check-in and landing cards.
	 */
	private NextTripHeaderCardData generateNextTripCard(Itinerary trip,
			Context context, boolean showSummaryBuilder) {
		NextTripHeaderCardData tripHeader = new NextTripHeaderCardData();

		tripHeader.tripName = trip.getInfo().getTripName(); 
		tripHeader.tripId = trip.getId(); 
		tripHeader.tripDate = CardViewUtils.formatItineraryDates(trip.getInfo(), context);

		if (showSummaryBuilder) {
			addCardDataIfNotNull(tripHeader.childCards, TripSummaryBuilder.buildTripSummary(trip, context));
		} else {
			addCardDataIfNotNull(tripHeader.childCards, com.welderel.ui.cards.card.summary.ItineraryCardBuilder.buildItineraryCards(trip, context));
		}
		
		addMissingAccommodationCard(tripHeader.childCards, trip, context);
		
		addCardDataIfNotNull(tripHeader.childCards,
				TimeZoneCardBuilder.buildTimeZoneCards(trip));
		addCardDataIfNotNull(tripHeader.childCards,
				CurrentLocationCardBuilder.buildCurrentLocationCards(trip, context));

		CardData mapCard = generateTripMapCardData(trip);
		addCardDataIfNotNull(tripHeader.childCards, mapCard);

		// The share card needs both ads enabled and the settings flag; if either is false, the
		// card is left out.
		boolean isShowSocialShareCard =  AppConstants.isAdsEnabled(context) &&
                showSocialShareCard(AppSettings.getInstance(context));
		if (isShowSocialShareCard) {
			CardData shareTripData = new ShareTripCardData(trip);
			addCardDataIfNotNull(tripHeader.childCards, shareTripData);
		}

        addCardCarRent(tripHeader.childCards, trip, context);

        addFlightCheckInAndTimeToLanding(tripHeader.childCards, context, trip);

		return tripHeader;
	}

    /**
     * Only items of type 2 are handled; they are cast to FlightType and every other item type is
     * skipped.
     */
    private void addFlightCheckInAndTimeToLanding(List<CardData> cards, Context context, Itinerary trip) {
        CardData checkInCardData;
        List<ItineraryItem2> items;
        // The current time comes from the sync status, the same source buildCards uses for its
        // date checks.
        long now = AppSettings.getInstance(context).getSyncStatus().currentMillis();
        boolean localTimeEnabled = AppSettings.getInstance(context).isLocalTimeEnabled();
        CardData filteredCheckInCardData;
        Date flightStartTimeInZone;
        Date flightEndTimeInZone;
        items = trip.getItems();

        // Keys of check-in cards already added, so two flights that produce the same check-in key
        // give only one card.
        HashSet<String> uniqueCheckInId = new HashSet<String>();
        // Ids taken from the secondFlightId extra of CONNECTED_FLIGHTS advisories. These flights
        // get no check-in card of their own, but can still get a time to landing card.
        HashSet<String> connectedFlightIds = getFlightConnectionsSet(trip.getEntries());
        for (ItineraryItem2 itemBase : items) {
            switch (itemBase.getItemType()) {
                case 2:
                    FlightType flight = (FlightType) itemBase;

                    // No check-in or time to landing card when the departure status label rules the flight out
                    ItineraryLabels labels = flight.getDepartureStatus();
                    String label = labels == null ? null : labels.getTitle();

                    if (ItemTimeUtils.isLxOrDcsnCode(label))
                        break;

                    /** checkin card **/
                    if (FlightCardItem.isCheckInOpen(flight)) {
                        checkInCardData = new CheckInModel(flight);
                        // Dismissal is checked before the connected-flight test, and a key is
                        // recorded only when its card is actually added.
                        if (!uniqueCheckInId.contains(checkInCardData.getKey())) {
                            filteredCheckInCardData = filterOutClosedCards(checkInCardData, context);


                            if (filteredCheckInCardData != null) {
                                if (connectedFlightIds.contains(flight.getId())) {
                                } else {
                                    uniqueCheckInId.add(filteredCheckInCardData.getKey());
                                    addCardDataIfNotNull(cards, filteredCheckInCardData);
                                }
                            }
                        }
                    }

                    /** time to landing card **/
                    //time to landing is shown only for a flight in progress
                    flightStartTimeInZone = ItemTimeUtils.getStartTimeInZone(flight, localTimeEnabled);
                    flightEndTimeInZone = ItemTimeUtils.getEndTimeInZone(flight, localTimeEnabled);
                    // Both bounds are strict. With a start of 10:00, an end of 12:00 and now at
                    // 11:00, the card is added; at exactly 12:00 it is not. Start and end times
                    // are read using the local time setting.
                    if (flightStartTimeInZone.getTime() < now && flightEndTimeInZone.getTime() > now) {
                        TimeToLandingCardData card = new TimeToLandingCardData(flight);
                        cards.add(card);
                    }


                    break;
            }
        }
    }

    /**
     * Collects the secondFlightId extras of advisories whose sub-category is CONNECTED_FLIGHTS and
     * whose category equals ADVISORY_LINE; an empty entry list gives an empty set.
     */
    private HashSet<String> getFlightConnectionsSet(List<NotificationAction> cardDataAndAdvisories) {
        HashSet<String> connectedFlightIds = new HashSet<>();
        for(NotificationAction card : cardDataAndAdvisories){
            if( "CONNECTED_FLIGHTS".equals(card.getSubCategory()) && "ADVISORY_LINE".equals(card.getCategory()))
                connectedFlightIds.add(card.getExtras().get("secondFlightId"));
        }
        return connectedFlightIds;
    }

    /**
     * Returns null when there are no trips or when ItineraryCardBuilder finds no upcoming trip
     * summaries for the sync status date. Otherwise returns a card titled with the next_trips
     * string that holds those summaries.
     */
    private MyTripsCardData generateMyUpcomingTripsCardData(
			List<Itinerary> tripsList, Context context) {
		MyTripsCardData cardData = null;
		int currentTripsSize = tripsList == null ? 0 : tripsList.size();
		if (currentTripsSize > 0) {

            Date todayDate = AppSettings.getInstance(context).getSyncStatus()
                    .currentDate();
			List<TripSummary> upcomingTrips = ItineraryCardBuilder.getUpcomingTrips(context, tripsList, todayDate);
			if (upcomingTrips != null && upcomingTrips.size() > 0) {
				cardData = new MyTripsCardData();
				cardData.items = upcomingTrips;
				cardData.title =context.getString(
						R.string.next_trips);
			}

		}
		return cardData;
	}

	protected abstract boolean createWhatsNewCard(
			ArrayList<CardData> tripsSummary); 

	protected abstract boolean createMissingAccommodationsCard(
			List<CardData> cardDataList, Itinerary itinerary,
			NotificationAction advisory);

	/**
	 * Signed-out users get only the contact card, with no feedback card and no drag lock. For
	 * signed-in users, cards are added in this order: the optional what's-new card, then either
	 * the no-trip cards or the upcoming-trips card with the trip headers and next trip action,
	 * then the feedback card. After that, every top-level card is made non-draggable.
	 */
	public List<CardData> buildCards(Context context) {
		AppSettings appSettings = AppSettings.getInstance(context);

		ArrayList<CardData> tripsCards = new ArrayList<CardData>();

		if (!appSettings.isSignedIn()) {
			addCardDataIfNotNull(tripsCards, new ContactWelderelCard());
		} else {

			if (isShowWhatsNewCard(appSettings)) {
				createWhatsNewCard(tripsCards);
				// Called after the subclass is asked for the card, whether or not it produced one.
				appSettings.dismissWhatsNewOnLogin();
			}

			boolean isFutureTrip = false;
            boolean showPreTripCards = false;

            NextTripDb nextTripDb = NextTripDb
					.getInstance(context);
            // Drops stored entries for trips no longer in the list before containsKey is consulted
            // below.
            nextTripDb.removeTripsNotIn(context, tripsList);
			Date currentReferenceDateTime = appSettings.getSyncStatus()
					.currentDate();

			List<Itinerary> upcomingTrips = new ArrayList<Itinerary>();
			Itinerary firstFutureTrip = null;
			if (tripsList != null) {
				Date tripEndDate;

				for (Itinerary trip : tripsList) {
					// A trip counts as current until 4 hours after its resolved end date: one that
					// ended 3 hours ago still qualifies, one that ended 5 hours ago does not.
					tripEndDate = new Date(4 * DateUtils.HOUR_IN_MILLIS + trip.resolveAltEndDate().getTime());
					if (!trip.isUnassigned() && tripEndDate.after(currentReferenceDateTime)) {
						
						// The first qualifying trip in list order is always taken. Pre-trip mode
						// turns on when that trip starts more than 2 days from now, so a start 3
						// days away sets it and a start 1 day away does not.
						if (upcomingTrips.isEmpty()) {
							Date tripStartDate = trip.getInfo().getStartDate();
							long currentTime = currentReferenceDateTime.getTime();
							long endTime = tripStartDate.getTime();
							if (currentTime + 2 * DateUtils.DAY_IN_MILLIS < endTime) {
                                showPreTripCards = true;
							}
							upcomingTrips.add(trip);
						} else {
							// Later qualifying trips are kept only while NextTripDb knows their
							// id. The first one it does not know becomes the future trip and ends
							// the scan, so trips after it are never examined.
							if (nextTripDb.containsKey(trip.getId())) {
								upcomingTrips.add(trip);
							}else{
								//First trip after the upcoming ones is the future trip.
								firstFutureTrip = trip;
								isFutureTrip = true;
								break;
							}
						}

					}
				}
			}
			

			// With no current trip, the contact card, past destinations and a missing hotel card
			// are added instead; the missing hotel card is built from a standalone advisory with a
			// null itinerary.
			if (upcomingTrips.isEmpty()) {
				// There are no trips - add contact welderel card
				addCardDataIfNotNull(tripsCards, new ContactWelderelCard());

				addCardDataIfNotNull(tripsCards, PastDestinationsBuilder.buildPastDestinations(null, context));
				NotificationAction missingHotelCard = MissingHotelAdvisory.buildMissingHotelAdvisory();
				createMissingAccommodationsCard(tripsCards, null, missingHotelCard);
			} else {
				if(showPreTripCards){
					// The upcoming-trips card is given the whole trip list, not just
					// upcomingTrips.
					CardData myTripsCard = generateMyUpcomingTripsCardData(tripsList, context);
					addCardDataIfNotNull(tripsCards, myTripsCard);
				}
				
				//Set tripIdAction- display go to next trip only if there is a trip in the future.
				for (Itinerary trip : upcomingTrips) {
					Date tripStartDate = trip.getInfo().getStartDate();
					long currentTime = currentReferenceDateTime.getTime();
					long endTime = tripStartDate.getTime();
					// The flag is never cleared inside this loop. Once a trip starting more than 2
					// days ahead is seen, that trip and every later header use the trip summary
					// builder instead of itinerary cards.
					if (currentTime + 2 * DateUtils.DAY_IN_MILLIS < endTime) {
						showPreTripCards = true;
					}
					//add all upcoming trips.
					NextTripHeaderCardData tripHeaderCard = generateNextTripCard(trip, context, showPreTripCards);
					addCardDataIfNotNull(tripsCards, tripHeaderCard);
				}
				
				NextTripActionCardData tripIdActionCard = null;
				// The next trip action card exists only when the scan stopped at a trip NextTripDb
				// did not know, and its tripId points at that trip.
				if(!isFutureTrip){
					tripIdActionCard = null;
				}else{
					//add next trip action to the first future trip.
					tripIdActionCard = new NextTripActionCardData();
					tripIdActionCard.tripId = firstFutureTrip.getId();
					//Add next trip header when we know there's a future trip.
					addCardDataIfNotNull(tripsCards, tripIdActionCard);
				}
			}

			// Feedback card is added last.
			FeedBackCardModel feedbackCard = new FeedBackCardModel();
			addCardDataIfNotNull(tripsCards, feedbackCard);

			// Only top-level cards are changed; the childCards inside trip headers keep their own
			// dragable value.
			disableDragOfCards(tripsCards);
		}
		return tripsCards;
	}

    /**
     * Returns false whenever hotels are disabled. Otherwise, an upgrade state of 2 or the
     * show-once flag forces the card and resets the count, upgrade state and clicked flag. If
     * neither applies, the card shows until it is clicked or the count reaches 10, so a count of 9
     * still shows it and 10 does not.
     */
    private boolean isShowWhatsNewCard(AppSettings appSettings) {
        boolean upgradeState = false;
        boolean whatsNewForJustOneTime = false;
        boolean isShowWhatsNewCard = false;
        if(AppConstants.isHotelEnabled()) {
            upgradeState = appSettings.getUpgradeState() == 2;
            whatsNewForJustOneTime = appSettings.shouldShowWhatsNew();
            int whatsNewAppCount = appSettings.getWhatsNewAppCount();

            if(upgradeState || whatsNewForJustOneTime){
                resetWahtsNewCardSettings(appSettings);
                isShowWhatsNewCard = true;
                DebugLog.logDebug("Whats new logic", "just login? " + whatsNewForJustOneTime);
                DebugLog.logDebug("Whats new logic", "version Change? " + upgradeState);
            } else {
                if(appSettings.isWhatsNewCardClicked() || whatsNewAppCount >= MAXIMUM_APPEARANCE_OF_WHATS_NEW_CARD) {
                    isShowWhatsNewCard = false;
                } else {
                    isShowWhatsNewCard = true;
                    DebugLog.logDebug("Whats new logic", "card shown " + whatsNewAppCount + " times");
                    DebugLog.logDebug("Whats new logic", "***********************************************");
                }
            }
        }

        return isShowWhatsNewCard;
    }


    /**
     * Resetting the count, upgrade state and clicked flag lets the card run through its full count
     * again on later builds.
     */
    private void resetWahtsNewCardSettings(AppSettings appSettings) {
        appSettings.resetWhatsNewAppCount();
        appSettings.resetUpgradeState();
        appSettings.unmarkWhatsNewCardClicked();
    }

    private void disableDragOfCards(List<CardData> tripsCards) {
		if (tripsCards != null) {
			for (CardData cardData : tripsCards) {
				cardData.dragable = false;
			}
		}
	}

    /**
     * Advisory lines stop being checked once the shared counter reaches the maximum; only cards
     * that were created add to the count.
     */
    private void addMissingAccommodationCard(List<CardData> cards, Itinerary trip, Context context) {
        List<NotificationAction> advisories = trip.getEntries();
        for (NotificationAction advisory : advisories) {

            // Checked before each advisory, so if the counter is already at 2 from earlier trips,
            // no further advisories are offered to the subclass.
            if(missingAccomodationCards >= MAXIMUM_MISSING_HOTEL_CARDS){
                break;
            }

            // Only advisory lines with the MISSING_ACCOMMODATIONS sub-category are offered to the
            // subclass.
            if ("ADVISORY_LINE".equals(advisory.getCategory().toString())
                    && "MISSING_ACCOMMODATIONS".equals(advisory.getSubCategory().toString())) {
                if(createMissingAccommodationsCard(cards, trip, advisory)){
                    missingAccomodationCards++;
                }
            }
        }
    }

}
