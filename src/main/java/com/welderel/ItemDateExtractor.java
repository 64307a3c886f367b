/*
 * Picks a representative date for an item by switching on its numeric type code and casting to the
 * matching class, so the type code and the runtime class must agree.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;

import java.util.Date;

final class ItemDateExtractor implements DateExtractor
	{
		@Override
		public Date extractDate(final ItineraryItem2 item)
		{

			// Type codes the switch does not handle leave this null, which DateExtractor allows.
			Date time = null;
			switch (item.getItemType())
			{
			case 6:
			{
				final TrainType trainTicket = (TrainType) item;
				time = trainTicket.getFirstLeg().getStartDateLocal();
				break;
			}

			case 1:
			{
				final CarRental carRental = (CarRental) item;
				time = carRental.getStartDateLocal();
				break;
			}

			case 3:
			{
				final HotelItem hotelReservation = (HotelItem) item;

				// Hotels use the check-in UTC time and meetings their UTC date-time, while trains,
				// cars and bookings read local start dates.
				time = hotelReservation.getCheckinUtc();
				break;
			}
			case 5:
			{
				final Meeting meeting = (Meeting) item;

				time = meeting.getDateTimeUtc();
				break;
			}
			case 10:
			{
				final Booking booking = (Booking) item;

				time = booking.getStartDateLocal3();
				break;
			}
			case 2:
			{
				final FlightType flight = (FlightType) item;
				// An empty leg list would throw here.
				time = flight.getLegs().get(0).getDeparture();

				break;
			}
			}

			return time;
		}

	}
