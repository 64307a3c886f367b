/*
 * Builds the three-slot trip summary card: flights on the left, hotels in the middle and car
 * rentals on the right. Each slot gets a joined list of labels and a check or cross icon. The
 * items are sorted into per-category label lists, and the first qualifying missing-car and
 * missing-hotel advisories are picked from the trip's notification actions. An empty hotel or car
 * slot carries its advisory. If there are trains, they take over the left slot when there are no
 * flights, or the right slot otherwise.
 */
package com.welderel.ui.cards.card.summary;

import android.content.Context;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.schemas.itinerary.Booking;
import com.welderel.R;
import com.welderel.ui.cards.card.TripSummaryItem;
import com.welderel.ui.cards.card.TripSummaryCardModel;

import java.util.ArrayList;
import java.util.List;

public class TripSummaryBuilder {
	public static TripSummaryCardModel buildTripSummary(Itinerary itinerary, Context ctx) {
		final TripSummaryCardModel summaryCardModel = new TripSummaryCardModel();
		summaryCardModel.tripId = itinerary.getId();
		summaryCardModel.tripTitle = itinerary.getInfo().getTripName();
		final ArrayList<String> flights = new ArrayList<String>();
		final ArrayList<String> cars = new ArrayList<String>();
		final ArrayList<String> hotels = new ArrayList<String>();
		final ArrayList<String> trains = new ArrayList<String>();
		final ArrayList<String> bookings = new ArrayList<String>();
		final List<ItineraryItem2> itineraryItems = itinerary.getItems();
		for (final ItineraryItem2 item : itineraryItems) {
			switch (item.getCategory()) {
			case 10: // booking
				final Booking booking = (Booking)item;
				bookings.add(String.format("%s", booking.getVendor()));
				break;
			case 1: // car
				final CarRental carRental = (CarRental)item;
				cars.add(String.format("%s", carRental.getRentalCompany()));
				break;
			case 2: // flight
				final FlightType flight = (FlightType)item;
				// A flight is labeled from its first leg as airline code and flight number; a
				// flight with no first leg adds no label.
				final ItineraryDetail flightItineraryDetail = flight.getFirstLeg();
				if (flightItineraryDetail != null) {
					flights.add(String.format("%s %s", flightItineraryDetail.getAirlineCode(), flightItineraryDetail.getFlightNumber()));
				}
				break;
			case 3: // hotel
				final HotelItem hotelItem = (HotelItem)item;
				hotels.add(String.format("%s", hotelItem.getHotelName()));
				break;
			case 6: // train
				final TrainType trainType = (TrainType)item;
				final TrainLeg leg = trainType.getFirstLeg();
				if (leg != null) {
					trains.add(String.format("%s", leg.getCarrier()));
				}
				break;
			}
		}
		NotificationAction missingCarRentalAdvisory = null;
		NotificationAction missingHotelAdvisory = null;
		if (itinerary != null && itinerary.getNotificationActions() != null) {
			final List<NotificationAction> advisories = itinerary.getNotificationActions();
			for (final NotificationAction advisory : advisories) {
				// An advisory is used only when it has an action and is actionable, but not
				// actionable now; the first match of each subcategory is kept.
				if(!advisory.isActionableNow(ctx) && advisory.hasAction() && advisory.isActionable(ctx)) {
					if(missingCarRentalAdvisory == null && "MISSING_CAR_RENTAL".equals(advisory.getSubCategory())) {
						missingCarRentalAdvisory = advisory;
					}
					if(missingHotelAdvisory == null && "MISSING_ACCOMMODATIONS".equals(advisory.getSubCategory())) {
						missingHotelAdvisory = advisory;
					}
				}
			}
		}
		summaryCardModel.leftItem = new TripSummaryItem();
		summaryCardModel.leftItem.title = ctx.getString(R.string.flights);
		summaryCardModel.leftItem.iconRes = R.drawable.summary_flight_v;
		// Flights allow up to four labels, one per line; hotels, cars and trains allow two,
		// separated by a comma.
		summaryCardModel.leftItem.description = joinWithMore(flights, 4, R.plurals.more_flights_plurals, ctx.getString(R.string.no_flights), ctx, "\n");
		if (flights.size() == 0){
			summaryCardModel.leftItem.iconRes = R.drawable.summary_flight_x;
		}
		summaryCardModel.middleItem = new TripSummaryItem();
		summaryCardModel.middleItem.title = ctx.getString(R.string.hotels);
		summaryCardModel.middleItem.iconRes = R.drawable.summary_hotel_v;
		summaryCardModel.middleItem.description = joinWithMore(hotels, 2, R.plurals.more_hotels_plurals, ctx.getString(R.string.missing_accommodation), ctx, ", ");
		// With no hotels, the cross icon is shown and the missing-hotel advisory (possibly null)
		// is attached to the slot.
		if (hotels.size() == 0){
			summaryCardModel.middleItem.iconRes = R.drawable.summary_hotel_x;
			summaryCardModel.middleItem.itinerary = missingHotelAdvisory;
		}
		summaryCardModel.rightItem = new TripSummaryItem();
		summaryCardModel.rightItem.title = ctx.getString(R.string.cars);
		summaryCardModel.rightItem.iconRes = R.drawable.summary_car_v;
		summaryCardModel.rightItem.description = joinWithMore(cars, 2, R.plurals.more_cars_plurals, ctx.getString(R.string.no_cars), ctx, ", ");
		if (cars.size() == 0) {
			summaryCardModel.rightItem.iconRes = R.drawable.summary_car_x;
			summaryCardModel.rightItem.itinerary = missingCarRentalAdvisory;
		}
		
		if(trains.size() > 0) {
			TripSummaryItem targetItem;
			// Trains replace the flights slot when it is empty, or otherwise the cars slot,
			// overwriting its title, icon and text. The advisory is cleared so a train slot never
			// offers a car booking.
			if(flights.size() == 0) {
				targetItem = summaryCardModel.leftItem;
			} else {
				targetItem = summaryCardModel.rightItem;
			}
			targetItem.title = ctx.getString(R.string.trains);
			targetItem.iconRes = R.drawable.summary_train_v;
			targetItem.description = joinWithMore(trains, 2, R.plurals.more_train_plurals, "", ctx, ", ");
			targetItem.itinerary = null;
		}
		return summaryCardModel;
	}

	/**
	 * Returns noItems for an empty list. Otherwise it joins labels with delim and, past the limit,
	 * shows limit minus one labels followed by the plural "more" text for the rest.
	 */
	public static String joinWithMore(final ArrayList<String> items, final int limit, final int postfixResId, final String noItems, final Context ctx, final String delim) {
		String result = noItems;
		final StringBuffer sb = new StringBuffer();	
		if (items.size() != 0) {
			// One slot is given up for the suffix. For example, five flights with limit 4 show
			// three labels and a quantity-2 suffix, while exactly four flights show all four with
			// no suffix.
			final int count = (items.size() > limit) ? limit - 1 : items.size();
			for (int i = 0; i < count; i++) {
				if (delim != null && i > 0) {
					sb.append(delim);
				}
				sb.append(items.get(i));
			}
			final int more = items.size() - count;
			if (more > 0) {
				// The suffix is appended directly after the last label with no delimiter, so the
				// plural resource must supply its own spacing.
				sb.append(ctx.getResources().getQuantityString(postfixResId, more, more));	
			}			
			result = sb.toString();
		}
		return result;
	}

}
