/*
 * Turns an itinerary's items into the short list of cards shown on the trip summary. A first pass
 * turns each train, flight, hotel night, booking segment, car pickup or drop-off, and meeting into
 * a SortableCardData with start and end millis, keeping only those not yet over. A second pass
 * indexes future connected-flights advisories by their first flight id. After the sort, a third
 * pass keeps cards whose window contains now, plus whichever card reaches addIfEmpty while the
 * output is still empty. A flight with an advisory gets a FlightLinkCard child, and the linked
 * second flight is nested in that card rather than listed at the top level.
 */
package com.welderel.ui.cards.card.summary;

import android.content.Context;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.GenericItem;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.SettingsManager;
import com.welderel.ui.cards.card.BookingItemCardData;
import com.welderel.ui.cards.card.CardData;
import com.welderel.ui.cards.card.CarItemCardData;
import com.welderel.ui.cards.card.FlightCardItem;
import com.welderel.ui.cards.card.FlightLinkCard;
import com.welderel.ui.cards.card.HotelCardItem;
import com.welderel.ui.cards.card.MeetingCardData;
import com.welderel.ui.cards.card.SortableCardData;
import com.welderel.ui.cards.card.TrainItemCardData;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.json.networkobj.UiConfig;
import com.galletix.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItineraryCardBuilder {

    public static ArrayList<CardData> buildItineraryCards(Itinerary itinerary, Context ctx) {
        SettingsManager settingsManager = SettingsManager.getInstance(ctx);
        // All "not yet over" and "in window" tests compare against this one sync-status time, not
        // the device clock.
        final long currentSystemTime = settingsManager.getSyncStatus().currentMillis();
        final boolean showTimeInLocal = settingsManager.isLocalTimeEnabled();

        // Millisecond constants kept in int; the largest, four hours, is 14,400,000, well inside
        // the int range.
        final int ONE_HOUR = 3600 * 1000;
        final int FOUR_HOURS = 4 * ONE_HOUR;
        final int FIFTEEN_MINUTES = 15 * 60 * 1000;

        ArrayList<SortableCardData> filtered = new ArrayList<SortableCardData>();
        //EXTRACT NEEDED CARDS FROM ITINERARY
        final List<ItineraryItem2> itineraryItems = itinerary.getItems();
        for (ItineraryItem2 item : itineraryItems) {
            final int tripItemCategory = item.getCategory();
            switch (tripItemCategory) {
                case 6: // train
                    TrainType train = (TrainType) item;
                    long trainStartTime = train.getStartDateLocal().getTime();
                    // A train stays a candidate for 15 minutes after it arrives.
                    long trainEndTime = train.getEndDateLocal().getTime() + FIFTEEN_MINUTES;
                    if(trainEndTime > currentSystemTime) {
                        filtered.add(new TrainItemCardData(trainStartTime, trainEndTime, train, itinerary.getId()));
                    }
                    break;
                case 2: // flight
                    FlightType flight = (FlightType) item;
                    // Flight times come from ItemTimeUtils in the zone chosen by the local-time
                    // setting, plus the same 15-minute grace after arrival.
                    Date startGeneric = ItemTimeUtils.getStartTimeInZone(flight, showTimeInLocal);
                    Date endGeneric = ItemTimeUtils.getEndTimeInZone(flight, showTimeInLocal);
                    long flightStartTime = startGeneric.getTime();
                    long flightEndTime = endGeneric.getTime() + FIFTEEN_MINUTES;
                    if(flightEndTime > currentSystemTime) {
                        filtered.add(new FlightCardItem(flightStartTime, flightEndTime, flight, itinerary.getId()));
                    }
                    break;
                case 3: // hotel
                    HotelItem hotelItem = (HotelItem) item;
                    long hotelEndTime = hotelItem.getCheckoutUtc().getTime();
                    // Cloned because setTime below moves the date forward, and the hotel item's
                    // own check-in must not change.
                    Date hotelStartDate = (Date) hotelItem.getCheckinUtc().clone();
                    // Emits one candidate per hotel event, starting at check-in and stepping 24
                    // hours per event, and keeps only future ones. For example, check-in Monday
                    // 15:00 with three events gives Monday, Tuesday and Wednesday 15:00, each with
                    // start equal to end.
                    if(hotelEndTime > currentSystemTime) {
                        for (GenericItem hotelSegment : hotelItem.getEvents()) {
                            if(hotelStartDate.getTime() > currentSystemTime) {
                                filtered.add(new HotelCardItem(hotelStartDate.getTime(), hotelStartDate.getTime(), hotelItem, itinerary.getId()));
                            }
                            hotelStartDate.setTime(hotelStartDate.getTime() + 24 * 3600 * 1000);
                        }
                    }
                    break;
                case 10: // booking
                    Booking bookingItem = (Booking) item;
                    // The booking's UI config is looked up by its reference; each future event of
                    // a booking that has not ended becomes its own card.
                    long bookingEndTime = bookingItem.getEndDateLocal3().getTime();
                    UiConfig uiConfig = SettingsManager.getInstance(ctx).getUiConfig(bookingItem.getReference());
                    if(bookingEndTime > currentSystemTime) {
                        for (GenericItem bookingSegment : bookingItem.getEvents()) {
                            if(bookingSegment.getStartDate().getTime() > currentSystemTime) {
                                filtered.add(new BookingItemCardData(bookingSegment.getStartDate().getTime(),
                                        bookingSegment.getEndDate().getTime(), bookingItem, uiConfig, itinerary.getId()));
                            }
                        }
                    }
                    break;
                case 1: // car
                    CarRental carItem = (CarRental) item;
                    // Two windows per rental: pickup until 15 minutes after it, and drop-off until
                    // 15 minutes after it. The boolean passed to the card tells which one it is.
                    long startTime = carItem.getPickUpDateTimeUTC().getTime() + FIFTEEN_MINUTES;
                    long endTime = carItem.getDropOffDateTimeUTC().getTime() + FIFTEEN_MINUTES;
                    if(startTime > currentSystemTime) {
                        filtered.add(new CarItemCardData(carItem.getPickUpDateTimeUTC().getTime(), startTime, carItem, true, itinerary.getId()));
                    }
                    if(endTime > currentSystemTime) {
                        filtered.add(new CarItemCardData(carItem.getDropOffDateTimeUTC().getTime(), endTime, carItem, false, itinerary.getId()));
                    }
                    break;
                case 5: // meeting
                    Meeting meetingItem = (Meeting)item;
                    Calendar meetingEnd = DateUtils2.getNowCalendar();
                    // The end is the start plus the duration in minutes times 60,000. For example,
                    // 90 minutes adds 5,400,000 ms; the "now" calendar is only a holder and its
                    // value is overwritten.
                    meetingEnd.setTimeInMillis(meetingItem.getDateTimeUtc().getTime() + meetingItem.getDuration()
                            * 60000L);
                    long meetingEndTime = meetingEnd.getTime().getTime();
                    if(meetingEndTime > currentSystemTime) {
                        filtered.add(new MeetingCardData(meetingItem.getDateTimeUtc().getTime(), meetingEndTime, meetingItem, itinerary.getId()));
                    }
                    break;
            }
        }
//~~~~~map for searching connected-flights advisories by firstFlightId extra
        Map<String, NotificationAction> brokenItineraryItemsAdvisory = new HashMap<String, NotificationAction>();
        List<NotificationAction> advisories = itinerary.getNotificationActions();
        for (NotificationAction	advisory : advisories) {
            if ("ADVISORY_LINE".equals(advisory.getCategory()) && "CONNECTED_FLIGHTS".equals(advisory.getSubCategory())) {
            	// Only advisories with a timestamp still ahead are indexed. The key is the
            	// firstFlightId extra, and a later advisory with the same id replaces an earlier
            	// one.
            	if (advisory.getTimestamp().getTime()> currentSystemTime) {
    				final String firstFlightId = advisory.getExtra("firstFlightId");
    				if (firstFlightId != null) {
    					brokenItineraryItemsAdvisory.put(firstFlightId, advisory);
    				}
				}
			}
		}
        // Orders the candidates by SortableCardData's own natural ordering, so "first" in the
        // addIfEmpty calls below means first in that order.
        Collections.sort(filtered);
        ArrayList<CardData> cardData = new ArrayList<CardData>();
        // The container and skipCardId are set together when a flight with an advisory is added. A
        // later flight with that id goes into this container instead of the output list.
        FlightLinkCard advisoryContainer = null;
        String skipCardId = null;
        for (SortableCardData currentItem : filtered) {
            switch (currentItem.priority) {
                case 2: { // flight
                    String currentItineraryId = currentItem.getItinerary().getId();
                    boolean added = false;
                    if(currentItineraryId.equals(skipCardId)) { //equal
                        added = true;
                        if(advisoryContainer == null) {
                            //something went totally wrong
                            throw new IllegalStateException("null advisoryContainer");
                        }
                        advisoryContainer.childCards.add(currentItem);
                    } else if(isInInterval(currentSystemTime, currentItem.startTime - 24 * ONE_HOUR, currentItem.endTime)) {
                        added = true;
                        cardData.add(currentItem);
                    } else if(addIfEmpty(cardData, currentItem)) {
                        // a flight added only because the list was empty gets no connected-flights advisory
                    }

                    if(added) {
                        // Looked up only for flights that were actually placed, so the second
                        // flight of the pair gets nested only after its first flight was shown.
                        NotificationAction advisory = brokenItineraryItemsAdvisory.get(currentItineraryId);
                        if (advisory != null) {
                            skipCardId = advisory.getExtra("secondFlightId");
                            advisoryContainer = new FlightLinkCard(advisory.getTimestamp().getTime(), advisory);
                            if(currentItem == null) { //yes, pointless check
                            throw new IllegalStateException("null advisoryContainer");
                            }
                            currentItem.childCards.add(advisoryContainer);
                        }
                    }
                    break;
                }
                case 10: // booking
                case 3: // hotel
                case 5: { // meeting
                    // Hotel nights, booking segments and meetings appear only when nothing has
                    // been added yet, so at most one of them, the first in sort order.
                    addIfEmpty(cardData, currentItem);
                    break;
                }
                case 1: // car
                case 6: { // train
                    // Cars and trains use a shorter lead window: from four hours before start
                    // until the end that already includes the 15-minute grace.
                    if(isInInterval(currentSystemTime, currentItem.startTime - FOUR_HOURS, currentItem.endTime)) {
                        cardData.add(currentItem);
                    } else  if(addIfEmpty(cardData, currentItem)) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return cardData;
    }

    /**
     * Both bounds are exclusive; now equal to start or to end is outside.
     */
    public static boolean isInInterval(long currentSystemTime, long startTime, long endTime) {
        return (startTime < currentSystemTime) && (endTime > currentSystemTime);
    }

    /**
     * Adds the card only to an empty list, so it can supply at most the first entry; the return
     * value says whether it did.
     */
    private static boolean addIfEmpty(ArrayList<CardData> cardData, SortableCardData currentItem) {
        boolean added = false;
        if(cardData.isEmpty()) {
            cardData.add(currentItem);
            added = true;
        }
        return added;
    }
}
