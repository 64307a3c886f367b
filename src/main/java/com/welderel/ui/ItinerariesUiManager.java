/*
 * Turns itinerary model objects into list rows for two screens. getItineraryList filters trips,
 * gives each kept trip three text rows and sorts them by start date. getDaylyPlan breaks trip
 * items into separate entries (flight legs, car pick-up and drop-off, hotel nights, meetings,
 * trains) and adds qualifying trip messages. It sorts these by start time and inserts a header
 * entry before each new calendar day. The private helpers build single car, hotel and location
 * entries and share one row buffer with the caller, clearing it before they fill it.
 */
package com.welderel.ui;

import android.content.Context;
import android.graphics.Color;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.Flight;
import com.galletix.schemas.itinerary.FlightLeg;
import com.galletix.schemas.itinerary.FlightStatus;
import com.galletix.schemas.itinerary.Hotel;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.Train;
import com.galletix.schemas.itinerary.TripMessage;
import com.galletix.utils.DateUtils;
import com.welderel.ApplicationContextHolder;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.WeldeRelSettingsAdapter;
import com.welderel.ui.itembase.UIDetailsFactory;
import com.welderel.utils.StrUtils;
import com.welderel.utils.Wlg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ItinerariesUiManager
{

  private static final String TAG = ItinerariesUiManager.class.getSimpleName();

  private static long SECONDS_PER_DAY = 24 * 60 * 60;

  public static List<ItineraryListItem> getItineraryList(final List<Itinerary>
      itineraries, Date utcNow)
  {
    List<ItineraryListItem> result = new ArrayList<ItineraryListItem>();

    ItineraryListItem listItam;

    // One neutral formatter serves the whole loop: abbreviated month, day, four-digit year.
    final SimpleDateFormat sdf = DateUtils.getNeutralSimpleDateFormat("MMM d, yyyy");

    for (Itinerary it : itineraries)
    {
      // Deleted, expired and already finished trips, judged against utcNow, never reach the list.
      if (it.isDeleted() || it.isExpired() || it.isPassTrip(utcNow))
      {
        Wlg.d(TAG, "Skipping trip: " + it.getInfo().getName());
        continue;
      }

      listItam = new ItineraryListItem();

      // unassigned trips without items are skipped
      if (it.isUnassigned() && it.getItems().size() == 0)
      {
        continue;
      }

      listItam.setImagesResource(new int[]{R.drawable.trip_icon, R.drawable
          .trip_icon_disabled});

      // 1st row
      ArrayList<String> txtRows = new ArrayList<String>();
      txtRows.add(String.format("%s", it.getInfo().getName()));

      listItam.setStartDate(it.getInfo().getStartDate());
      listItam.setEndDate(it.getInfo().getEndDate());
      listItam.setItemId(it.getInfo().getId());

      // 2nd row
      if (!it.isUnassigned())
      {
        // Only assigned trips get formatted date strings; for unassigned ones these stay null.
        listItam.setStartDateStr(sdf.format(listItam.getStartDate()));
        listItam.setEndDateStr(sdf.format(listItam.getEndDate()));
        txtRows.add(String.format("%s - %s", sdf.format(listItam
                .getStartDate()),
            sdf.format(listItam
                .getEndDate())));
      }
      else
      {
        // Unassigned trips reach here with at least one item, so a count of 1 picks the singular
        // format and 2 or more the plural one.
        int i = (it.getItems().size() > 1) ? R.string.format_unassigned_items :
            R.string.format_unassigned_item;
        txtRows.add(String.format(ApplicationContextHolder.get()
            .getResources().getString(i), it.getItems().size()));
      }

      // 3rd row
      if (!it.isUnassigned())
      {
        txtRows.add(String.format("%s, %s", StrUtils.getNotNullString(it.getInfo()
                .getCity()),
            StrUtils.getNotNullString(it.getInfo().getCountryName())));
      }
      else
      {
        // Unassigned trips get an empty third row so every item has three rows, which the list
        // adapter reads by index.
        txtRows.add("");
      }

      listItam.setRows(txtRows);

      result.add(listItam);
    }

    // Sorts ascending by start date. Items without a start date go after dated items.
    Collections.sort(result, new Comparator<ItineraryListItem>()
    {

      @Override
      public int compare(ItineraryListItem obj1, ItineraryListItem obj2)
      {
        Date d1 = obj1.getStartDate();
        Date d2 = obj2.getStartDate();
        if (d1 == null || d2 == null)
        {
          // Example: d1 null and d2 set gives 1 - 0 = 1, so the undated item sorts after; both
          // null gives 0.
          return (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0);
        }
        return d1.compareTo(d2);
      }
    });
    return result;
  }

  public static List<DailyPlanListItem> getDaylyPlan(final WeldeRelSettingsAdapter
      settingsAdapter, final List<? extends ItemBase> tripItems, String
      itineraryId, List<TripMessage> tripMessages)
  {
    // Passing no explicit date builds entries for every day of every item.
    return getDaylyPlan(settingsAdapter, tripItems, itineraryId, null, tripMessages);
  }

  /**
   * When explicitItemsLocalDate is set, car and hotel items are limited to entries falling on that
   * day; flights, meetings, trains and messages are included either way.
   */
  public static List<DailyPlanListItem> getDaylyPlan(final WeldeRelSettingsAdapter
      settingsAdapter, final List<? extends ItemBase> tripItems, String
      itineraryId, Date explicitItemsLocalDate, List<TripMessage> tripMessages)
  {
    List<DailyPlanListItem> tmpResult = new ArrayList<DailyPlanListItem>();


    // Each image pair holds the active icon first and the disabled one second; suggestions use the
    // same icon for both.
    int[] carImages = new int[]{R.drawable.rent_car, R.drawable.rent_car_disabled};
    int[] meetingImages = new int[]{R.drawable.meeting, R.drawable.meeting_disabled};
    int[] hotelImages = new int[]{R.drawable.hotel, R.drawable.hotel_disabled};
    int[] trainImages = new int[]{R.drawable.transport, R.drawable.transport_disabled};
    int[] suggestImages = new int[]{R.drawable.green_sign, R.drawable.green_sign};

    // isGold is read once for the whole call and controls the flight status details.
    boolean isGold = SettingsManager.getInstance(ApplicationContextHolder.get()).isGold();

    // One row buffer is reused for every entry, and each entry gets its own copy via new
    // ArrayList; without the copy all entries would share and overwrite the same rows.
    List<String> txtRows = new ArrayList<String>();

    final Context ctx = ApplicationContextHolder.get();

    for (ItemBase ib : tripItems)
    {
      // Type ids without a case below add nothing.
      switch (ib.getTypeId())
      {

        // flight
        case 2:
        {
          int flightImage = R.drawable.flight;
          int statusColor = Color.BLACK;
          FlightStatus status = null;
          boolean isCalcelledOrDeverted = false;
          final Flight flight = ((Flight) ib);
          // Flight status colouring applies only to gold accounts; otherwise the plain flight icon
          // and black time colour are kept.
          if (isGold)
          {
            status = flight.getFlightStatus();
            isCalcelledOrDeverted = UIDetailsFactory.isCancelOrDeverted(status
                .getCode());
            // RED selects the delayed icon and red time colour, GREEN the on-time icon and green
            // colour; any other colour keeps the defaults.
            if ("RED".equalsIgnoreCase(status.getColor()))
            {
              flightImage = R.drawable.flight_item_delayed;
              statusColor = ctx.getResources().getColor(R.color.details_red);
            }
            else if ("GREEN".equalsIgnoreCase(status.getColor
                ()))
            {
              flightImage = R.drawable.flight_item_ontime;
              statusColor = ctx.getResources().getColor(R.color.details_green);
            }
          }
          int[] flightImages = new int[]{flightImage, R.drawable
              .flight_disabled};

          DailyPlanListItem tmp;
          // Each leg becomes its own entry; all legs share the flight's icons and start date,
          // while the end date comes from that leg's UTC arrival.
          for (FlightLeg leg : flight.getFlightLeg())
          {
            tmp = new DailyPlanListItem(settingsAdapter);
            txtRows.clear();

            txtRows.add(String.format("%s %s %d, %s to %s ",
                ctx.getString(R.string.itinirary_flight),
                StrUtils.getNotNullString(leg.getAirlineCode()),
                leg.getNumber(),
                StrUtils.getNotNullString(leg.getOriginAirportCode()),
                StrUtils.getNotNullString(leg.getDestinationAirportCode())));

            // Cancelled or diverted flights show an empty second row and the status text third,
            // with sub-type 3, instead of terminal and gate.
            if (isCalcelledOrDeverted)
            {
              txtRows.add("");
              // "LX" is the cancelled status code
              if ("LX".equalsIgnoreCase
                  (status
                      .getCode()))
              {
                txtRows.add(ctx.getResources().getString(R
                    .string.text_flight_cancelled));
              }
              else
              {
                txtRows.add(ctx.getResources().getString(R
                    .string.text_flight_diverted));
              }
              tmp.setFieldSubType(3);
            }
            else
            {
              // Terminal and gate are added as label/value pairs only when present, so a flight
              // entry has one, three or five rows.
              if (!StrUtils.isBlank(leg.getOriginTerminal()))
              {
                txtRows.add("Terminal: ");
                txtRows.add(StrUtils.removePrefix(leg.getOriginTerminal(),
                    ItemBase.UNWANTED_PREFIXES));
              }
              if (!StrUtils.isBlank(leg.getOriginGate()))
              {
                txtRows.add("Gate: ");
                txtRows.add(StrUtils.removePrefix(leg.getOriginGate(),
                    ItemBase.UNWANTED_PREFIXES));
              }
            }

            ctx.getString(R.string.itinirary_flight);

            tmp.setRows(new ArrayList<String>(txtRows));
            tmp.setImagesResource(flightImages);
            tmp.setItemKeyFrom(flight);
            tmp.setTimeColor(statusColor);

            // UIDetailsFactory chooses the start date from the whole flight with isGold passed in,
            // so it is the same for every leg.
            tmp.setStartDate(UIDetailsFactory.getMostRelevantOriginalDate
                (flight, isGold));
            tmp.setEndDate(leg.getDestinationDateTimeUTC().getTime());

            tmp.setFieldType(2);

            tmpResult.add(tmp);
          }
        }
        break;

        // car rental
        case 1:
        {
          CarRental carRental = ((CarRental) ib);
          // Without an explicit day both the pick-up and the drop-off entry are added.
          if (explicitItemsLocalDate == null)
          {
            DailyPlanListItem tmp = createDailyPlanPickUpCarItem(carRental,
                txtRows, settingsAdapter, carImages);
            tmpResult.add(tmp);

            tmp = createDailyPlanDropOffCarItem(carRental, txtRows,
                settingsAdapter, carImages);
            tmpResult.add(tmp);
          }
          else
          {
            DailyPlanListItem tmp;
            // Each end is checked on its own, so a same-day rental yields both entries and a day
            // strictly between pick-up and drop-off yields none.
            if (DateUtils.sameDay(explicitItemsLocalDate,
                carRental.getPickUpDateTime()))
            {
              tmp = createDailyPlanPickUpCarItem(carRental, txtRows,
                  settingsAdapter, carImages);
              tmpResult.add(tmp);
            }
            if (DateUtils.sameDay(explicitItemsLocalDate,
                carRental.getDropOffDateTime()))
            {
              tmp = createDailyPlanDropOffCarItem(carRental, txtRows,
                  settingsAdapter, carImages);
              tmpResult.add(tmp);
            }
          }

        }
        break;

        // hotel
        case 3:
        {
          Hotel hotel = ((Hotel) ib);
          DailyPlanListItem tmp;

          int days = hotel.getNights();
          Date date;
          if (explicitItemsLocalDate == null)
          {
            date = DateUtils.clone(hotel.getCheckin());
            // One entry per night starting at check-in. For example, 3 nights give entries for the
            // check-in day and the next two days, with only i=0 and i=2 shown in navigation. Zero
            // nights add nothing.
            for (int i = 0; i < days; i++)
            {
              tmp = addHotelAtDate(settingsAdapter, hotel, date, txtRows, hotelImages);
              tmp.setShowInNavigation(i == 0 || i == days - 1);
              tmpResult.add(tmp);
              date = DateUtils.getNextDay(date);
            }
          } else {
            // With an explicit day, an entry is added only when that day is the check-in day, and
            // it is then shown in navigation.
            int delta = DateUtils.daysBetween(explicitItemsLocalDate, hotel.getCheckin());
            if (delta == 0) {
              Calendar cal = DateUtils.fromDate(explicitItemsLocalDate);
              if (delta > 0){
                  cal.add(Calendar.DAY_OF_MONTH,delta);
              }
              tmp = addHotelAtDate(settingsAdapter, hotel, cal.getTime(), txtRows, hotelImages);
              tmp.setShowInNavigation(delta == 0 || delta == --days);
              tmpResult.add(tmp);
            }
          }
        }
        break;

        // meeting
        case 5:
        {
          Meeting meeting = ((Meeting) ib);
          DailyPlanListItem tmp = new DailyPlanListItem(settingsAdapter);
          txtRows.clear();

          txtRows.add(meeting.getTitle());
          txtRows.add(getLocationString(meeting.getLocation()));

          tmp.setRows(new ArrayList<String>(txtRows));
          tmp.setImagesResource(meetingImages);
          tmp.setItemKeyFrom(meeting);

          tmp.setStartDate(meeting.getDateTime());

          Calendar cal = DateUtils.getNeutralCalendarInstance();
          // End time is the UTC start plus the duration in minutes; for example, 90 minutes adds
          // 5,400,000 ms. The start date uses the meeting's own date-time instead.
          cal.setTimeInMillis(meeting.getDateTimeUTC().getTime() +
              meeting.getDuration().intValue() * 60000);
          tmp.setEndDate(cal.getTime().getTime());

          tmp.setFieldType(2);
          tmpResult.add(tmp);
        }
        break;

        // train
        case 6:
        {
          DailyPlanListItem tmp = new DailyPlanListItem(settingsAdapter);
          Train train = ((Train) ib);

          tmp.setItemKeyFrom(train);
          tmp.setImagesResource(trainImages);

          txtRows.clear();
          // Only the first train leg is used, and it must exist.
          txtRows.add(train.getTrainLeg().get(0).getCompany());
          txtRows.add(getLocationString(train.getTrainLeg().get(0).getOriginLocation()));

          tmp.setRows(new ArrayList<String>(txtRows));

          tmp.setStartDate(train.getTrainLeg().get(0).getOriginDateTime());
          tmp.setEndDate(train.getTrainLeg().get(0)
              .getDestinationDateTimeUTC().getTime());

          tmp.setFieldType(2);
          tmpResult.add(tmp);
        }
        break;
      }
    }

    // A null or empty message list adds nothing.
    if (tripMessages != null && !tripMessages.isEmpty())
    {
      TripMessage tripMessage;
      DailyPlanListItem tmp;
      for (int i = 0; i < tripMessages.size(); i++)
      {
        tripMessage = tripMessages.get(i);
        // A message is listed only when all four checks pass.
        if (tripMessage.isShowInUi() && tripMessage.isForDailyPlanScreen() &&
            !tripMessage.isExpired() &&
            tripMessage.isSupportedAction()
            )
        {
          tmp = new DailyPlanListItem(settingsAdapter);
          txtRows.clear();

          txtRows.add(tripMessage.getDisplayMessage());

          tmp.setRows(new ArrayList<String>(txtRows));

          // Messages without a display date take the current time from the sort and header pass
          // below.
          tmp.setStartDate(tripMessage.getDisplayDate());

          tmp.setImagesResource(suggestImages);

          // Key type 7 marks messages with an action, 8 those without.
          if (tripMessage.isHasAction())
          {
            tmp.setItemKey(itineraryId, tripMessage.getId(), 7);
          }
          else
          {
            tmp.setItemKey(itineraryId, tripMessage.getId(), 8);
          }

          tmp.setFieldType(2);
          tmpResult.add(tmp);
        }
      }
    }


    // Sorts ascending by start date. A missing start date sorts as the current time.
    final Date now = new Date();
    Collections.sort(tmpResult, new Comparator<DailyPlanListItem>()
    {

      @Override
      public int compare(DailyPlanListItem obj1, DailyPlanListItem obj2)
      {
        Date d1 = (obj1.getStartDate() != null) ? obj1.getStartDate() : now;
        Date d2 = (obj2.getStartDate() != null) ? obj2.getStartDate() : now;
        return d1.compareTo(d2);
      }
    });

    // insert a header item before the first item of each day
    List<DailyPlanListItem> result = new ArrayList<DailyPlanListItem>();
    // Day, month and year start at -1 so the first entry always opens a header. For example,
    // entries on the 5th, 5th and 6th give header, entry, entry, header, entry.
    int day = -1;
    int month = -1;
    int year = -1;
    Calendar calendar = DateUtils.getNeutralCalendarInstance();
    for (DailyPlanListItem item : tmpResult)
    {
      Date date = item.getStartDate();
      if (date == null)
      {
        // An undated entry takes the same now that the sort used, so its header matches its sorted
        // position.
        date = new Date(now.getTime());
        item.setStartDate(date);
      }
      calendar.setTime(date);
      if (day != calendar.get(Calendar.DAY_OF_MONTH) || month != calendar
          .get(Calendar.MONTH) || year != calendar.get(Calendar.YEAR))
      {
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        DailyPlanListItem tmp = new DailyPlanListItem(settingsAdapter);
        tmp.setFieldType(1);
        // The header's start date is that day at 01:01:01; the next iteration's setTime replaces
        // this calendar state.
        calendar.set(year, month, day, 1, 1, 1);
        tmp.setStartDate(calendar.getTime());

        result.add(tmp);
      }
      result.add(item);
    }

    return result;
  }

  /**
   * Clears the shared buffer before filling it, so afterwards the caller's buffer holds this
   * entry's rows, while the entry keeps its own copy.
   */
  private static DailyPlanListItem createDailyPlanPickUpCarItem(final CarRental
      carRental, List<String> txtRows, WeldeRelSettingsAdapter settingsAdapter,
      int[] carImages)
  {
    DailyPlanListItem tmp = new DailyPlanListItem(settingsAdapter);
    txtRows.clear();
    txtRows.add(String.format("%s \u2013 Pick up rental car", StrUtils.getNotNullString(carRental
        .getRentalCompany())));
    final String location = getLocationString(carRental.getPickupLocation());
    txtRows.add(location);
    tmp.setRows(new ArrayList<String>(txtRows));
    tmp.setImagesResource(carImages);
    tmp.setItemKeyFrom(carRental);
    tmp.setStartDate(carRental.getPickUpDateTime());
    tmp.setEndDate(carRental.getPickUpDateTimeUTC().getTime());
    tmp.setFieldType(2);
    // Marks this as the start point; the drop-off entry sets false.
    tmp.setStartPoint(true);

    return tmp;
  }

  private static DailyPlanListItem createDailyPlanDropOffCarItem(final CarRental
      carRental, List<String> txtRows, WeldeRelSettingsAdapter settingsAdapter,
      int[] carImages)
  {
    DailyPlanListItem tmp = new DailyPlanListItem(settingsAdapter);
    txtRows.clear();
    txtRows.add(String.format("%s \u2013 Return rental car", StrUtils.getNotNullString(carRental
        .getRentalCompany())));
    final String location = getLocationString(carRental.getDropOffLocation());
    txtRows.add(location);
    tmp.setRows(new ArrayList<String>(txtRows));
    tmp.setImagesResource(carImages);
    tmp.setItemKeyFrom(carRental);
    tmp.setStartDate(carRental.getDropOffDateTime());

    tmp.setEndDate(carRental.getDropOffDateTimeUTC().getTime());
    tmp.setFieldType(2);
    tmp.setStartPoint(false);

    return tmp;
  }

  /**
   * Builds a one-line place. Null gives an empty string and a name wins. Otherwise the city is
   * joined by ", " to the state or province for US locations and to the country name elsewhere.
   * The comma appears only when both parts exist, so a city with no country gives just the city.
   */
  private static String getLocationString(final Location location)
  {
    String s = "";
    if (location == null)
    {
      s = "";
    } else {
      if (location.getName() != null) {
        s = location.getName();
      } else {
        StringBuffer sbuf = new StringBuffer();
        if (location.getCity() != null) {
          sbuf.append(location.getCity());
        }
        if ("US".equalsIgnoreCase(location.getCountryCode())) {
          if (sbuf.length() > 0 && location.getStateOrProvince() != null) {
            sbuf.append(", ");
          }
          if (location.getStateOrProvince() != null) {
            sbuf.append(location.getStateOrProvince());
          }
        } else {
          if (sbuf.length() > 0 && location.getCountryName() != null) {
            sbuf.append(", ");
          }
          if (location.getCountryName() != null) {
            sbuf.append(location.getCountryName());
          }
        }
        s = sbuf.toString();
      }
    }

    return s;
  }

  private static DailyPlanListItem addHotelAtDate(WeldeRelSettingsAdapter settingsAdapter, Hotel hotel,
      Date date, List<String> txtRows, int[] hotelImages) {
    DailyPlanListItem tmp = new DailyPlanListItem(settingsAdapter);
    txtRows.clear();
    txtRows.add(hotel.getName());
    // A hotel without a location still gets an empty second row, so every hotel entry has two
    // rows.
    if (hotel.getLocation() != null) {
      final Location location = hotel.getLocation();
      txtRows.add(getLocationString(location));
    } else {
      txtRows.add("");
    }
    tmp.setRows(new ArrayList<String>(txtRows));
    tmp.setImagesResource(hotelImages);
    tmp.setItemKeyFrom(hotel);
    tmp.setStartDate(date);
    tmp.setEndDate(date.getTime() + 60000L);
    tmp.setFieldType(2);
    return tmp;
  }
}
