/*
 * Static queries over the itineraries held by the ItineraryStore singleton. They find a trip by id
 * or an item by key, filter trips by date through the AcceptFilter classes and
 * CollectionUtils.filter, and derive per-day views such as a day's segments or the trips around a
 * day. No state is kept here; methods that need trips read the store's list on each call, so
 * results follow whatever the store holds at that moment. getLocation chains findTrip and
 * getLocationAt, and isTripInactive reuses findTrip.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FieldComparator;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.TimedItemBase;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.CollectionUtils;
import com.welderel.utils.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TripRepository {

    /**
     * Returns the location of the item whose next relevant time after now is earliest, or null
     * when there is none. Each item contributes at most one date and location: its start point if
     * now is before its start, otherwise its end point if now is before its end. Example: at
     * 10:00, a meeting at 15:00 and a flight departing at 11:00 yield the flight's origin.
     */
    public static Location getLocationAt(Itinerary trip, Calendar calendar) {
        Date newestDate = null;
        Location location = null;
        if (trip != null) {
            Date now = calendar.getTime();
            for (ItineraryItem2 item : trip.getItems()) {
                Date date = null;
                Location lo = null;
                if (item != null) {
                    // Null items and type codes not listed here contribute nothing; each cast
                    // relies on the type code matching the item's class.
                    switch (item.getItemType()) {
                        case 1: // car rental
                            if (DateUtils2.isBefore(now, ((CarRental) item).getPickUpDateTime())) {
                                date = ((CarRental) item).getPickUpDateTime();
                                lo = ((CarRental) item).getPickupLocation();
                            }
                            else if (DateUtils2.isBefore(now, ((CarRental) item).getDropOffDateTime())) {
                                date = ((CarRental) item).getDropOffDateTime();
                                lo = ((CarRental) item).getDropOffLocation();
                            }
                            break;
                        case 2: // flight
                            // Only the first leg is read, so for a multi-leg flight the end point
                            // is the first leg's destination.
                            if (DateUtils2.isBefore(now, ((FlightType) item).getLegs().get(0).getStartDate4())) {
                                date = ((FlightType) item).getLegs().get(0).getStartDate4();
                                lo = ((FlightType) item).getLegs().get(0).getOrigin();
                            }
                            else if (DateUtils2.isBefore(now, ((FlightType) item).getLegs().get(0).getArrival())) {
                                date = ((FlightType) item).getLegs().get(0).getArrival();
                                lo = ((FlightType) item).getLegs().get(0).getDestination();
                            }
                            break;
                        case 3: // hotel
                            // A stay runs from the start of the check-in day to the end of the
                            // check-out day, not from the exact check-in and check-out times.
                            Date checkInDate = DateUtils2.startOfDay(((HotelItem) item).getCheckin());
                            Date checkOutDate = DateUtils2.endOfDay(((HotelItem) item).getCheckout());
                            if (DateUtils2.isBefore(now, checkInDate)) {
                                date = checkInDate;
                                lo = ((HotelItem) item).getLocation();
                            }
                            else if (DateUtils2.isBetweenInclusive(now, checkInDate, checkOutDate)) {
                                // An ongoing stay returns at once and wins over every other item,
                                // even one with an earlier upcoming date.
                                return ((HotelItem) item).getLocation();
                            }
                            break;
                        case 5: // meeting
                            if (DateUtils2.isBefore(now, ((Meeting) item).getDateTime())) {
                                date = ((Meeting) item).getDateTime();
                                lo = ((Meeting) item).getLocation();
                            }
                            break;
                        case 6: // train
                            if (DateUtils2.isBefore(now, ((TrainType) item).getTrainLegs().get(0).getStartDate3())) {
                                date = ((TrainType) item).getTrainLegs().get(0).getStartDate3();
                                lo = ((TrainType) item).getTrainLegs().get(0).getOrigin();
                            }
                            else if (DateUtils2.isBefore(now, ((TrainType) item).getTrainLegs().get(0).getEndDate3())) {
                                date = ((TrainType) item).getTrainLegs().get(0).getEndDate3();
                                lo = ((TrainType) item).getTrainLegs().get(0).getDestination();
                            }
                            break;
                        case 10: // booking
                            if (DateUtils2.isBefore(now, ((Booking) item).getStartDate2())) {
                                date = ((Booking) item).getStartDate2();
                                lo = ((Booking) item).getStartLocation();
                            }
                            else if (DateUtils2.isBefore(now, ((Booking) item).getEndDate2())) {
                                date = ((Booking) item).getEndDate2();
                                lo = ((Booking) item).getEndLocation();
                            }
                            break;
                    }
                }
                // Keeps the earliest candidate; a later item replaces the held one only when
                // DateUtils2.isBefore ranks its date first.
                if (date != null && ((newestDate == null) || DateUtils2.isBefore(date, newestDate))) {
                    newestDate = date;
                    location = lo;
                }
            }
        }
        return location;
    }

    /**
     * Returns the first itinerary, in the order CollectionUtils.filter yields them, whose id
     * equals the given value, or null if none does.
     */
    public static Itinerary findTrip(String id) {
        Itinerary trip = null;
        Collection<Itinerary> trips = CollectionUtils.filter(
        ItineraryStore.getInstance().getItineraries(), new TripNameFilter(id));
        if (!trips.isEmpty()) {
            trip = trips.iterator().next();
        }
        return trip;
    }

    /**
     * Trips whose info start and end range contains mDate, as tested by TripDateFilter.
     */
    public static Collection<Itinerary> findTripsOn(Date mDate) {
        return CollectionUtils.filter(ItineraryStore.getInstance().getItineraries(),
                new TripDateFilter(mDate));
    }

    public static List<Itinerary> getTrips() {
        return ItineraryStore.getInstance().getItineraries();
    }

    /**
     * Lists the timed items of a day: those starting between date and the end of the following
     * day, with items that only end in that window merged in by time. Flights, car rentals and
     * trains use local start and end times, while hotels use getStartDate and getEndDate. An item
     * counts as a start when its start falls in the window, otherwise as an end; other item types
     * are ignored.
     */
    public static List<TimedItemBase> getSegmentsForDay(Date date, Itinerary trip) {
        ArrayList<TimedItemBase> starts = new ArrayList<TimedItemBase>();
        ArrayList<TimedItemBase> ends = null;

        if( date != null && trip != null ){
            Calendar calendar = DateUtils2.getNowCalendar();
            calendar.setTime(date);
            // Adding a day before taking the end of day makes the window reach the end of the next
            // day, not the end of date's own day.
            calendar.add(Calendar.DATE, 1);
            Date endOfDay = DateUtils2.endOfDayCopy(calendar).getTime();
            for( ItineraryItem2 it : trip.getItems()) {
                switch (it.getItemType()) {
                    case 1:
                    case 2:
                    case 6:{
                        if( it instanceof TimedItemBase ) {
                            TimedItemBase segment = (TimedItemBase) it;
                            Date start = segment.getStartDateLocal();
                            Date end = segment.getEndDateLocal();
                            if (start != null && DateUtils2.isBetweenInclusive(start, date, endOfDay)) {
                                starts.add(segment);
                            } else if (end != null && (DateUtils2.isBetweenInclusive(end, date, endOfDay))) {
                                if (ends == null) {
                                    ends = new ArrayList<TimedItemBase>();
                                }
                                ends.add(segment);
                            }
                        }
                        break;
                    }

                    case 3:{
                        if( it instanceof TimedItemBase ) {
                            TimedItemBase segment = (TimedItemBase) it;
                            Date start = segment.getStartDate();
                            Date end = segment.getEndDate();
                            if (start != null && DateUtils2.isBetweenInclusive(start, date, endOfDay)) {
                                starts.add(segment);
                            } else if (end != null && (DateUtils2.isBetweenInclusive(end, date, endOfDay))) {
                                if (ends == null) {
                                    ends = new ArrayList<TimedItemBase>();
                                }
                                ends.add(segment);
                            }
                        }
                        break;
                    }

                }
            }

            Collections.sort(starts, new FieldComparator(5));
            if (ends != null) {
                Collections.sort(ends, new FieldComparator(5));
                // merge the segments ending on the day with the ones starting on it, ordered by time
                ArrayList<TimedItemBase> unionList = new ArrayList<TimedItemBase>();
                int startsCount = starts.size();
                int endsCount = ends.size();
                int pos = 0;
                int index = 0;
                // Merges the two sorted lists: before each start, every end whose local end time
                // is earlier is emitted. Example: starts A at 09:00 and B at 15:00 with ends X at
                // 08:00 and Y at 12:00 give X, A, Y, B. Starts with a null local start are dropped
                // here and in the tail loop. An end with a null local end stops ends being emitted
                // until the tail loop, which then skips it.
                for (; index < startsCount && pos < endsCount; index++) {
                    TimedItemBase start = starts.get(index);
                    Date startDate = start.getStartDateLocal();
                    if (startDate != null) {
                        for (; pos < endsCount; pos++) {
                            TimedItemBase end = ends.get(pos);
                            Date endDate = end.getEndDateLocal();
                            if (endDate != null && DateUtils2.isBefore(endDate, startDate)) {
                                unionList.add(end);
                            } else {
                                break;
                            }
                        }
                        unionList.add(start);
                    }
                }
                // Starts left over once every end has been emitted.
                for (; index < startsCount; index++) {
                    TimedItemBase start = starts.get(index);
                    Date startDate = start.getStartDateLocal();
                    if (startDate != null) {
                        unionList.add(start);
                    }
                }
                // Ends later than every start, plus any held back behind an end with a null end
                // time.
                for (; pos < endsCount; pos++) {
                    TimedItemBase end = ends.get(pos);
                    Date endDate = end.getEndDateLocal();
                    if (endDate != null) {
                        unionList.add(end);
                    }
                }
                starts = unionList;
            }
        }

        return starts;
    }

    /**
     * True when the store's server time in milliseconds lies within the trip's start and end, both
     * inclusive; false for a null trip or when either date is null.
     */
    public static boolean isCurrentTrip(Itinerary trip) {
		long serverTime = ItineraryStore.getInstance().getServerTime();
        if( trip != null && trip.getStartDate5() != null && trip.getEndDate5() != null){
            long startOfDay = trip.getStartDate5().getTime();
            long endOfDay = trip.getEndDate5().getTime();
            if (serverTime >= startOfDay && serverTime <= endOfDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches trips in list order and returns the first non-null result of findEntryByKey, or
     * null when no trip has the key or the store is empty.
     */
    public static NotificationAction findItem(String id) {
        NotificationAction itemWrapper = null;
        List<Itinerary> allTrips = ItineraryStore.getInstance().getItineraries();
        for (int index = 0; index < allTrips.size(); index++) {
            Itinerary trip = allTrips.get(index);
            itemWrapper = trip.findEntryByKey(id);
            if (itemWrapper != null) {
                break;
            }
        }

        return itemWrapper;
    }

    /**
     * Trips kept by TripEndFilter, which tests DateUtils2.isBefore(date, trip end).
     */
    public static Collection<Itinerary> findTripsFrom(Date date) {
        return CollectionUtils.filter(ItineraryStore.getInstance().getItineraries(),
                                      new TripEndFilter(date));
    }

    /**
     * Returns true at the first timed item whose local start satisfies DateUtils2.isAfter(date,
     * start). Items with no local start and items that are not timed are skipped, and date's day
     * plays no other part in the test.
     */
    public static boolean hasSegmentOn(Date date, Itinerary trip) {
        if( date != null && trip != null) {
            for (ItineraryItem2 it : trip.getItems()) {
                if (it instanceof TimedItemBase) {
                    TimedItemBase segment = (TimedItemBase) it;
                    Date startValue = segment.getStartDateLocal();
                    if (startValue != null && DateUtils2.isAfter(date, startValue)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up the trip by key and resolves its location at the local current time; an unknown key
     * yields null because getLocationAt returns null for a null trip.
     */
    public static Location getLocation(String tripKey) {
        Calendar locationTime = DateUtils2.getLocalNowCalendar();
        return TripRepository.getLocationAt(TripRepository.findTrip(tripKey), locationTime);
    }

    /**
     * Tests three instants against each assigned trip's start and end range: the start of date's
     * day, the end of that day, and the calendar's time after DateUtils2.addOneDay. found becomes
     * true only when one of these instants lies inside a trip's range. Trips missing either date
     * count as no overlap, and the loop stops at the first hit.
     */
    public static boolean hasTripOverlapping(Date date) {
        Collection<Itinerary> trips = ItineraryStore.getInstance().getItineraries();
        boolean found = false;
        if (date != null) {
            Calendar calendar = DateUtils2.getNowCalendar();
            calendar.setTime(date);
            Date startTime = DateUtils2.startOfDayCopy(calendar).getTime();
            Date endTime = DateUtils2.endOfDayCopy(calendar).getTime();
            DateUtils2.addOneDay(calendar);
            Date endEndTime = calendar.getTime();

            for (Iterator<Itinerary> iter = trips.iterator(); !found && iter.hasNext(); ) {
                Itinerary trip = iter.next();
                if (!trip.isUnassigned()) {
                    Date start = trip.getStartDate5();
                    Date end = trip.getEndDate5();
                    found = start != null && end != null &&
                            (DateUtils2.isBetweenInclusive(startTime, start, end) ||
                                    DateUtils2.isBetweenInclusive(endTime, start, end) ||
                                    DateUtils2.isBetweenInclusive(endEndTime, start, end)
                            );
                }
            }
        }
        return found;
    }

    /**
     * Scans trips in list order. The first trip starting within date's day becomes the main trip,
     * and the first one starting after that day but before the end of the next becomes the related
     * trip. Example: for the 10th, a trip starting on the 10th at 18:00 is main and one starting
     * on the 11th at 09:00 is related. Either side stays null when nothing qualifies, and the scan
     * stops once both are set.
     */
    public static Pair<Itinerary,Itinerary> getTripPairForDate(Date date){
        Itinerary mainTrip = null;
        Itinerary relatedTrip = null;
        Collection<Itinerary> trips = ItineraryStore.getInstance().getItineraries();
        if( date != null ) {
            Calendar calendar = DateUtils2.getNowCalendar();
            calendar.setTime(date);
            Date startTime = DateUtils2.startOfDayCopy(calendar).getTime();
            Date endTime = DateUtils2.endOfDayCopy(calendar).getTime();
            calendar.add(Calendar.DATE,1);
            Date endEndTime = DateUtils2.endOfDayCopy(calendar).getTime();

            for( Iterator<Itinerary> iter = trips.iterator(); (mainTrip == null || relatedTrip == null) && iter.hasNext();){
                Itinerary trip = iter.next();
                Date start = trip.getStartDate5();
                if( start != null && DateUtils2.isBetweenInclusive(start,startTime,endEndTime)) {
                    if (DateUtils2.isNotAfter(start, endTime)) {
                        if (mainTrip == null) {
                            mainTrip = trip;
                        }
                    } else if (relatedTrip == null) {
                        relatedTrip = trip;
                    }
                }
            }
        }
        return new Pair<Itinerary, Itinerary>(mainTrip,relatedTrip);
    }

    /**
     * An unknown key reports false rather than inactive.
     */
    public static boolean isTripInactive(String key){
        Itinerary trip = TripRepository.findTrip(key);
        return trip != null ? trip.isUnassigned() : false;
    }

    /**
     * Counts trips that start at or after the start of the day after date and are not deleted,
     * expired or unassigned. It returns the count together with the first such trip in list order.
     * Example: for the 10th at 14:00 the threshold is the 11th at 00:00, so a trip starting on the
     * 11th at 09:00 counts and one starting on the 10th at 18:00 does not.
     */
    public static Pair<Integer,Itinerary> countTripsStartingOn(Date date){
        int count = 0;Itinerary mainTrip = null;
        Collection<Itinerary> trips = ItineraryStore.getInstance().getItineraries();
        // A null date is treated as the epoch, so the threshold becomes the start of the day after
        // it and almost every trip that has a start date qualifies.
        if( date == null ) date = new Date(0L);
        Calendar calendar = DateUtils2.getNowCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        Date endEndTime = DateUtils2.startOfDayCopy(calendar).getTime();
        for( Iterator<Itinerary> iter = trips.iterator(); iter.hasNext();){
            Itinerary trip = iter.next();
            Date start = trip.getStartDate5();
            if( start != null && DateUtils2.isNotBefore(start,endEndTime) &&
                !trip.isDeleted() && !trip.isExpired() && !trip.isUnassigned()
            ){
                count++;
                if( mainTrip == null ){
                    mainTrip = trip;
                }
            }
        }
        return new Pair<Integer, Itinerary>(count, mainTrip);
    }

}
