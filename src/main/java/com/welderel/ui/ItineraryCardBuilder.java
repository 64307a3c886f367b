/*
 * Turns itinerary items and notification actions into a flat list of row models for a timeline,
 * and turns whole trips into summary cards. buildUpcomingItems and buildPastItems both delegate to
 * buildItems and differ only in the reversed flag. buildItems maps each item type to rows through
 * the create helpers, which share one scratch label list, then adds qualifying weather rows. It
 * sorts with ItemStartComparator and inserts a header row (view type 1) whenever the start day
 * changes. getUpcomingTrips and getPastTripsByYear both build on buildTripCards, and the past
 * variant also interleaves year labels.
 */
package com.welderel.ui;

import android.content.Context;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.DefaultItem;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.GenericItem;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;
import com.welderel.UnitSettings;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.StringUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.json.networkobj.UiConfig;
import com.welderel.utils.variant.MainVariantHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ItineraryCardBuilder {
	private static final String TAG = ItineraryCardBuilder.class.getSimpleName();

	/**
	 * Upcoming rows pass reversed as false and buildPastItems passes true. The flag is only handed
	 * to each ItineraryRowModel constructor, so both lists share all other logic.
	 */
	public static List<ItineraryRowModel> buildUpcomingItems(Context context, UnitSettings prefs, List<? extends ItineraryItem2> items, String header, Date date, List<NotificationAction> weatherEvents, Itinerary dayTripSummary) {
		return buildItems(context, prefs, items, header, date, weatherEvents, false, dayTripSummary);
	}
	

	/**
	 * A null date selects all-days mode: both car rows and one row per hotel night. A non-null
	 * date limits car rows to that calendar day and hotel rows to the check-in day. Other item
	 * types ignore date. The result mixes day header rows with item rows.
	 */
	private static List<ItineraryRowModel> buildItems(Context context, UnitSettings prefs, List<? extends ItineraryItem2> items, String header, Date date, List<NotificationAction> weatherEvents,
			boolean reversed, Itinerary dayTripSummary) {
		ArrayList<ItineraryRowModel> events = new ArrayList<>();
		// Each pair is passed to setColors. The weather pair repeats one drawable, so weather rows
		// use the same icon in both slots.
		final int[] iconsCar = new int[] { R.drawable.rent_car, R.drawable.rent_car_disabled };
		final int[] iconsMeeting = new int[] { R.drawable.meeting, R.drawable.meeting_disabled };
		final int[] iconsHotel = new int[] { R.drawable.hotel, R.drawable.hotel_disabled };
		final int[] iconsTrain = new int[] { R.drawable.transport, R.drawable.transport_disabled };
		final int[] iconsEvent = new int[] { R.drawable.booking, R.drawable.booking_disabled };
		final int[] iconsWeather = new int[] { R.drawable.green_sign, R.drawable.green_sign };
		int[] iconsFlight = new int[] { R.drawable.flight, R.drawable.flight_disabled };

		SettingsManager manager = SettingsManager.get(context);
		// isGoldMember gates flight status: only then are departure status, status colour and
		// status icons read. The same flag is passed to getStartTimeOption.
		boolean isFlightStatusEnabled = manager.isGoldMember();

		// One scratch list is shared by every branch and helper. Each clears it before filling it,
		// and each row receives a copy via new ArrayList(labels), so later clears leave earlier
		// rows' labels intact.
		ArrayList<String> labels = new ArrayList<>();
		for (ItineraryItem2 fe : items) {
			// Items that MiscNotificationsManager reports as deleted produce no rows at all.
			if (MiscNotificationsManager.getInstance().isDeleted(fe)) {
				continue;
			}

			ItineraryRowModel event = null;
			// Codes 1, 2, 3, 5, 6 and 10 are cast to car rental, flight, hotel, meeting, train and
			// booking. Any other code adds nothing.
			switch (fe.getItemType()) {
			case 1:
				CarRental item = (CarRental) fe;
				// In day mode each car row is tested against its own date, so a rental picked up
				// Monday and dropped off Wednesday yields the pickup row only for Monday and the
				// dropoff row only for Wednesday.
				if (date == null) {
					event = createPickupItem(context, item, labels, prefs, iconsCar, reversed);
					event.setIndex(fe.getPosition());
					events.add(event);
					event = createDropoffItem(context, item, labels, prefs, iconsCar, reversed);
                    event.setIndex(fe.getPosition());
					events.add(event);
				} else {
                    if (DateUtils2.isSameDay(date, item.getPickUpDateTime()))
                    {
                        event = createPickupItem(context, item, labels, prefs, iconsCar, reversed);
                        event.setIndex(fe.getPosition());
                        events.add(event);
                    }
                    if (DateUtils2.isSameDay(date, item.getDropOffDateTime()))
					{
                        event = createDropoffItem(context, item, labels, prefs, iconsCar, reversed);
                        event.setIndex(fe.getPosition());
                        events.add(event);
                    }
                }
				break;
			case 2:
				// Defaults are color_t2 and the plain flight icons. Only a status subtitle equal
				// to RED or GREEN, ignoring case, swaps in the delayed or on-time icon and the
				// matching colour. Any other subtitle keeps the defaults.
				int defaultAccentColor = context.getResources().getColor(R.color.color_t2);

				int[] flightIcons = iconsFlight;
				FlightType flight = (FlightType) fe;
                ItineraryLabels status = null;
                boolean isLxOrDscnLabel = false;
				if (isFlightStatusEnabled) {
                    status = flight.getDepartureStatus();
                    if (status != null) {
                        if( status.getTitle() != null){
                            // isLxOrDscnLabel becomes true only with gold status, a non-null
                            // status and title, and a title that ItemTimeUtils accepts. When true,
                            // every leg row shows a status notice instead of its gate and terminal
                            // details.
                            isLxOrDscnLabel = ItemTimeUtils.isLxOrDcsnCode( status.getTitle() );
                        }
                        if (status.getSubtitle() != null)
                        {
                            if ("RED".equalsIgnoreCase(status.getSubtitle())) {
								defaultAccentColor = context.getResources().getColor(R.color.details_red);
                                flightIcons = new int[]{R.drawable.flight_item_delayed, R.drawable.flight_disabled};
                            } else if ("GREEN".equalsIgnoreCase(status.getSubtitle())) {
								defaultAccentColor = context.getResources().getColor(R.color.details_green);
                                flightIcons = new int[]{R.drawable.flight_item_ontime, R.drawable.flight_disabled};
                            }
                        }
                    }
                }

				// One row per leg. All legs share the flight-level colour, icons and start date
				// from getStartTimeOption, while cutoff and end date come from each leg.
				for (ItineraryDetail leg : flight.getLegs()) {
					event = new ItineraryRowModel(prefs, reversed);
					boolean fromPnr = MainVariantHolder.getMainVariant().getDefaultUIItemVariant().isFromPnr(flight);
					event.setExpanded(fromPnr);
					labels.clear();
					// The first label is formatted from reference, count, label and tag, and each
					// null text becomes an empty string.
					labels.add(context.getString(R.string.flight_1airline_2num_3origin_ap_to_4destination_ap_space_format, StringUtils.nullToEmpty(leg.getReference()), leg.getCount(), StringUtils.nullToEmpty(leg.getLabel()),
							StringUtils.nullToEmpty(leg.getTag())));

                    if ( status != null && isLxOrDscnLabel )
                    {
                        // The notice layout is a blank second label and a notice third label. A
                        // title of "LX" picks the cancelled text and any other accepted title
                        // picks the diverted text. Scroll position is set to 3.
                        labels.add("");
                        if ("LX".equalsIgnoreCase(status.getTitle()))
                        {
                            labels.add(context.getResources().getString(R.string.text_flight_cancelled));
                        }
                        else
                        {
                            labels.add( context.getResources().getString(R.string.text_flight_diverted) );
                        }
                        event.setScrollPosition(3);
                    }
                    else
                    {
                        // Each non-blank value adds a caption entry plus the value with
                        // ItineraryItem2.TERMINAL_KEYWORDS prefixes stripped. A leg row therefore
                        // holds 1, 3 or 5 labels depending on how many of the two values are
                        // present.
                        if ( !StringUtils.isBlank(leg.getGateway()) )
                        {
                            labels.add( AppContext.getString( R.string.terminal) + " ");
                            labels.add(StringUtils.stripPrefix(leg.getGateway(), ItineraryItem2.TERMINAL_KEYWORDS));
                        }
                        if( !StringUtils.isBlank(leg.getTerminal())  )
                        {
                            labels.add(AppContext.getString(R.string.flight_gate_txt) + " ");
                            labels.add(StringUtils.stripPrefix(leg.getTerminal(), ItineraryItem2.TERMINAL_KEYWORDS));
                        }
                    }

					event.setLabels(new ArrayList(labels));
					event.setColors(flightIcons);
					event.setItineraryItem(flight);
					event.setAccentColor(defaultAccentColor);
					event.setStartDate(ItemTimeUtils.getStartTimeOption(flight, isFlightStatusEnabled));
					event.setCutoffTime(leg.getDeparture().getTime());
					event.setEndDate(leg.getEndDate4());
                    event.setIndex(fe.getPosition());
					event.setViewType(2);
					events.add(event);
				}
				break;
			case 3:
				HotelItem hotel = (HotelItem) fe;
				// nights alone drives the loop, so a stay with zero or negative nights adds no
				// rows in all-days mode.
				int nights = hotel.getNights();
				if (date == null) {
					Date checkinTime = DateUtils2.cloneDate(hotel.getCheckin());
					Date checkinUtcTime = hotel.getCheckinUtc();
					// Local and UTC check-in advance one day per night in step. With nights = 3
					// this gives rows for the check-in day, +1 and +2. The first and last are
					// highlighted, and with nights = 1 the only row is highlighted.
					for( int night = 0; night < nights; night++)
					{
						event = createHotelItem(prefs, hotel, checkinTime, labels, iconsHotel, reversed);
						event.setHighlighted(night == 0 || night == (nights - 1));
						event.setEndDate(checkinUtcTime);
                        event.setIndex(fe.getPosition());
						events.add(event);
						checkinTime = DateUtils2.nextDay(checkinTime);
						checkinUtcTime = DateUtils2.nextDay(checkinUtcTime);
					}
				} else {
					// In day mode a row appears only when date falls on the check-in calendar day
					// (dayOfHotel 0). That row is therefore always highlighted and gets no end
					// date.
					int dayOfHotel = DateUtils2.calendarDaysBetween(date, hotel.getCheckin());
					if (dayOfHotel == 0) {					
						Calendar eventDate = DateUtils2.newCalendarAt(date);
						if( dayOfHotel > 0 ) {
							eventDate.add(Calendar.DAY_OF_MONTH, dayOfHotel);
						}				
						event = createHotelItem(prefs, hotel, eventDate.getTime(), labels, iconsHotel, reversed);
						event.setHighlighted(dayOfHotel == 0 || dayOfHotel == (nights-1));
                        event.setIndex(fe.getPosition());
						events.add(event);
					}
				}
				break;
			case 5:
				Meeting meeting = (Meeting) fe;
				event = new ItineraryRowModel(prefs, reversed);
				labels.clear();

				// A meeting row has two labels: the title and the formatted location name, which
				// is empty when the location is null.
				labels.add(meeting.getTitle());
				labels.add(formatLocationName(meeting.getLocation()));
				
				event.setLabels(new ArrayList(labels));
				event.setColors(iconsMeeting);
				event.setItineraryItem(meeting);
				event.setStartDate(meeting.getDateTime());
				event.setEndDate(meeting.getDateTimeUtc());
				
				// the meeting ends its duration (in minutes) after the start
				Calendar cutoffTime = DateUtils2.getNowCalendar();
				// The cutoff is the UTC start plus duration times 60000 ms. A 90-minute meeting
				// starting at UTC millis T gives T + 5,400,000.
				cutoffTime.setTimeInMillis(meeting.getDateTimeUtc().getTime() + meeting.getDuration().intValue() * 60000);
				event.setCutoffTime(cutoffTime.getTime().getTime());

				event.setViewType(2);
                // Meeting rows get index -1, while every other item type copies fe.getPosition().
                event.setIndex(-1);	
				events.add(event);
				break;
			case 6:
				event = new ItineraryRowModel(prefs, reversed);
				TrainType trainItem = (TrainType) fe;

				event.setItineraryItem(trainItem);
				event.setColors(iconsTrain);
				labels.clear();

				// Only the first train leg is read. Line one is the carrier followed by a space
				// and the baggage value, so a null carrier with a baggage value leaves a leading
				// space.
				String line1 = "";
				if (trainItem.getTrainLegs().get(0).getCarrier() != null) {
					line1 += trainItem.getTrainLegs().get(0).getCarrier();
				}
				if (trainItem.getTrainLegs().get(0).getBaggage() != null) {
					line1 += " " + trainItem.getTrainLegs().get(0).getBaggage();
				}

				labels.add(line1);
				// The second label is "origin - destination" when both formatted parts are
				// non-empty. It is just the origin when only that is present, and empty when the
				// origin is empty. A blank third label always follows, so train rows carry three
				// labels.
				String line2 = formatLocation(trainItem.getTrainLegs().get(0).getOrigin());
				if (!line2.equalsIgnoreCase("")) {
					String line3 = formatLocation(trainItem.getTrainLegs().get(0).getDestination());
					if (!line3.equalsIgnoreCase("")) {
						line2 = line2 + " - " + line3;
					}

					labels.add(line2);
				} else {
					line2 = "";
					labels.add(line2);
				}

				labels.add("");

				event.setLabels(new ArrayList(labels));
				// Start, end and cutoff all come from the first leg: start from getStartDate3, end
				// from getStartDateLocal2 and cutoff from getEndDateLocal2.
				event.setStartDate(trainItem.getTrainLegs().get(0).getStartDate3());
				event.setEndDate(trainItem.getTrainLegs().get(0).getStartDateLocal2());
				event.setCutoffTime(trainItem.getTrainLegs().get(0).getEndDateLocal2().getTime());
				event.setViewType(2);
                event.setIndex(fe.getPosition());
				events.add(event);
				
				break;
			case 10:
				Booking bookingItem = (Booking) fe;
				// One row per booking event. The first event's enabled flag comes from
				// isDisplayTimeOnStartSection and every later event's from isDisplayTimeOnEndSection.
				for (int x = 0; x < bookingItem.getEvents().size(); x++) {
					GenericItem internalEvent = bookingItem.getEvents().get(x);
					boolean enabled = true;

					if(x == 0)
					{
						enabled = bookingItem.getExtra().isDisplayTimeOnStartSection();
					}
					else
					{
						enabled = bookingItem.getExtra().isDisplayTimeOnEndSection();
					}

					// enabled reaches createBookingItem as isRealTime and ends up in setEnabled on
					// the row.
					event = createBookingItem(context, bookingItem, internalEvent, labels, prefs, iconsEvent,
							reversed, enabled);
                    event.setIndex(fe.getPosition());
					events.add(event);
				}
				break;
			default:
                break;
			}

		}
		
		// On tablets, entries whose action is BOOK_HOTEL are removed through the iterator, which
		// changes the caller's list in place. The list is checked again afterwards because removal
		// may empty it.
		if(weatherEvents != null && !weatherEvents.isEmpty()){
			if(LocalApplication.isTablet()){
				Iterator<NotificationAction> iterator = weatherEvents.iterator();
				while(iterator.hasNext()){
					NotificationAction notificationAction = iterator.next();
					if("BOOK_HOTEL".equals(notificationAction.getAction())){
						iterator.remove();
					}
				}
			}
			if(weatherEvents != null && !weatherEvents.isEmpty()){
				// Zero means the time has not been fetched yet. It is read once, lazily, at the
				// first read advisory entry, and reused for every later expiry check.
				long currentTimestamp = 0;
				
				for (int i = 0; i < weatherEvents.size(); i++) {
					NotificationAction event = weatherEvents.get(i);
					// A weather row is added only for entries that are read, advisory, not expired
					// at that moment and actionable for the current settings.
					if (event.isRead() && event.isAdvisoryLine()) {
						if(currentTimestamp == 0){
							currentTimestamp = NotificationAction.getCurrentTimeMillis(manager);
						}						
						if (!event.isExpiredAt(currentTimestamp) && event.isActionable(manager)){
							ItineraryRowModel weatherEvent = new ItineraryRowModel(prefs, reversed);
							labels.clear();
							labels.add(event.getActionData());
							weatherEvent.setLabels(new ArrayList(labels));
							weatherEvent.setStartDate(event.getShowAt());
							weatherEvent.setEndDate(event.getTimestamp());
							weatherEvent.setColors(iconsWeather);
							// The item key combines header, the provider key and type 7 when the
							// entry has an action, or type 8 when it does not.
							if(event.hasAction()){
								weatherEvent.setItemKey(header, event.getProviderKey(), 7);
							}else{
								weatherEvent.setItemKey(header, event.getProviderKey(), 8);
							}
							weatherEvent.setViewType(2);
							events.add(weatherEvent);
						}
					}
				}
			}
		}
		// Sort the model array
		Collections.sort(events, new ItemStartComparator());
		
		// Ordering comes from ItemStartComparator on end date, but headers below compare start
		// days. A header is emitted each time a row's start day differs from the previous row's.
		List<ItineraryRowModel> result = new ArrayList<ItineraryRowModel>();
		// The -1 sentinels never match a real calendar field, so the first row always receives a
		// header.
		int lastDay = -1;
		int lastMonth = -1;
		int lastYear = -1;
		
		Calendar entryCalendar = DateUtils2.getNowCalendar();		
		
		for (ItineraryRowModel i : events) {
			Date startUTC = i.getStartDate();			
			
			if(DebugLog.isVerboseEnabled())
				DebugLog.logVerbose(TAG, "item: " + i.findLabel(0) + ", startDate: " + i.getStartDate() + ", startDateUTC: " + i.getEndDate());
			
			// A row without a start date is given the current time and the value is written back,
			// so the row and its header agree.
			if (startUTC == null) {
				startUTC = new Date();
				i.setStartDate(startUTC);
			}
			
			// insert a date header whenever the day changes
			entryCalendar.setTime(startUTC);
			if (lastDay != entryCalendar.get(Calendar.DAY_OF_MONTH) || lastMonth != entryCalendar.get(Calendar.MONTH)
					|| lastYear != entryCalendar.get(Calendar.YEAR)) {
				lastDay = entryCalendar.get(Calendar.DAY_OF_MONTH);
				lastMonth = entryCalendar.get(Calendar.MONTH);
				lastYear = entryCalendar.get(Calendar.YEAR);

				ItineraryRowModel m = new ItineraryRowModel(prefs, reversed);
				m.setViewType(1);
				// The header is stamped at 01:01:01 on its day. Reusing entryCalendar is harmless
				// because setTime resets it for the next row.
				entryCalendar.set(lastYear, lastMonth, lastDay, 1, 1, 1);
	            m.setStartDate(entryCalendar.getTime());
				result.add(m);
			}			
			result.add(i);

		}


		// The trip header row goes after every dated row and outside any day header. It is added
		// only when a summary is given and the current environment is enabled.
		if (dayTripSummary != null && AppConstants.getCurrentEnvironment().isEnabled()) {

			result.add(createTripHeaderItem(prefs, reversed, dayTripSummary));
	
		}

		return result;
	}
		
		
	
	/**
	 * Upcoming cards come from buildTripCards with wantPastEvents false, so they are ordered by
	 * end date from oldest to newest.
	 */
	public static List<TripSummary> getUpcomingTrips(Context context, List<Itinerary> trips, Date upcomingTime) {
		return buildTripCards(context, trips, upcomingTime, false);
	}
	
	/**
	 * Past cards arrive newest end date first, and a LabelHolder is inserted each time the end
	 * year changes. The current year uses the daily_plan_earlier_in text and other years show only
	 * the number. A card whose end date gives no calendar is left out.
	 */
	public static List<Object> getPastTripsByYear(Context context, List<Itinerary> trips, Date upcomingTime) {
		List<Object> result = new ArrayList<>();
		List<TripSummary> tripCards = buildTripCards(context, trips, upcomingTime, true);
		if (tripCards != null) {
			int previousYear = -1;
			for (TripSummary tc : tripCards) {
				Calendar cal = DateUtils2.toCalendar(tc.getEndDate());
				if (cal != null) {
					int tripYear = cal.get(Calendar.YEAR);
					if (tripYear != previousYear) {
						LabelHolder yearLabel = new LabelHolder();
						if (tripYear == Calendar.getInstance().get(Calendar.YEAR)) {
							yearLabel.setLabel(context.getString(R.string.daily_plan_earlier_in, String.valueOf(tripYear)));
						} else {
							yearLabel.setLabel(String.valueOf(tripYear));
						}
						result.add(yearLabel);
						previousYear = tripYear;
					}
					result.add(tc);
				}
			}
		}
		return result;
	}
	
	public static List<ItineraryRowModel> buildPastItems(Context context, UnitSettings prefs, List<? extends ItineraryItem2> items, String header, Date date, List<NotificationAction> weatherEvents, Itinerary dayTripSummary) {
		return buildItems(context, prefs, items, header, date, weatherEvents, true, dayTripSummary);
	}
	
	/**
	 * A trip becomes a card when isOutsideWindow matches wantPastEvents and it is neither deleted
	 * nor expired. Unassigned trips create a TripSummary that is never added. Skipped trips are
	 * only logged.
	 */
	private static List<TripSummary> buildTripCards(Context context, List<Itinerary> trips, Date upcomingTime, boolean wantPastEvents) {
		List<TripSummary> result = new ArrayList<>();
		DateFormatter formatter = DateUtils2.createFormatter(context, DateFormatPattern.monthDayYearLocale);
		for (Itinerary i : trips) {
			boolean tripIsPast = i.isOutsideWindow(upcomingTime);
			if (((wantPastEvents && tripIsPast) || (!wantPastEvents && !tripIsPast)) && !i.isDeleted() && !i.isExpired()) {
				TripSummary tc = new TripSummary();
				if (!i.isUnassigned()) {
					// Both icon slots use one drawable, chosen as past_trip_icon or trip_icon by
					// whether the trip lies outside the window.
					int resId = tripIsPast ? R.drawable.past_trip_icon : R.drawable.trip_icon;
					tc.setIconIds(new int[] { resId, resId });
					List<String> labels = new ArrayList<>();
					labels.add(String.format("%s", i.getInfo().getTripName()));
					// The key first gets the info key and is then overwritten below with the
					// formatted start date, so the formatted date is what the card keeps.
					tc.setKey(i.getInfo().getKey());
					tc.setStartDate(i.getInfo().getStartDate());
					tc.setEndDate(i.getInfo().getEndDate());
					tc.setTitle(i.getId());
                    if( !i.isUnassigned() )
                    {
                        // Labels end up as the trip name, the date range from CardViewUtils and
                        // the place label, and the subtitle holds the formatted end date.
                        tc.setSubtitle(formatter.format(tc.getEndDate()));
                        tc.setKey(formatter.format(tc.getStartDate()));
                        labels.add(com.welderel.ui.cards.CardViewUtils.formatItineraryDates(i.getInfo(), context));

                    }
                    else
                    {
                    	int itemCountId = i.getItems().size() > 1 ? R.string.format_unassigned_items : R.string.format_unassigned_item;
                        labels.add(String.format(context.getResources().getString(itemCountId), i.getItems().size()));
                    }

					// The place label "city, country" is added only when both names are
					// non-empty. Otherwise a blank label keeps three entries.
					String start = StringUtils.nullToEmpty(i.getInfo().getCity());
					String end = StringUtils.nullToEmpty(i.getInfo().getCountryName());
					if (!i.isUnassigned() && !"".equals(start) && !"".equals(end)) {
                        labels.add(String.format("%s, %s",  start, end));
					}else{
						labels.add("");
					}
					tc.setLabels(labels);
					result.add(tc);
				}
			} else {
				DebugLog.logDebug(TAG, "Skipping trip: " + i.getInfo().getName());
			}
		}
		// With wantPastEvents true, TripDateComparator puts the newest end date first, and with
		// false the oldest first. Null end dates go last either way.
		Collections.sort(result, new TripDateComparator(wantPastEvents));
		return result;
	}
	
	/**
	 * Hotel rows get their start from date and a cutoff one minute later. End date is left to the
	 * caller, which sets it only in all-days mode.
	 */
	private static ItineraryRowModel createHotelItem(UnitSettings prefs, HotelItem item, Date date, List<String> labels,
			int[] colors, boolean reversed) {
		ItineraryRowModel event = new ItineraryRowModel(prefs, reversed);
		labels.clear();
		labels.add(item.getHotelName());
		if (item.getLocation() != null) {
			labels.add(formatLocationName(item.getLocation()));
		} else {
			labels.add("");
		}

		event.setLabels(new ArrayList(labels));
		event.setColors(colors);
		event.setItineraryItem(item);
		event.setStartDate(date);
		event.setCutoffTime(date.getTime() + 60000);
		event.setViewType(2);

		return event;
	}
	
	/**
	 * Dropoff and pickup rows mirror each other. Each has label "company - title", its own
	 * location, local start and UTC end and cutoff, and setPickup tells them apart.
	 */
	private static ItineraryRowModel createDropoffItem(Context context, CarRental item, List<String> labels,
			UnitSettings prefs, int[] colors, boolean reversed) {
		ItineraryRowModel event = new ItineraryRowModel(prefs, reversed);
		labels.clear();
		labels.add(String.format("%s - %s", StringUtils.nullToEmpty(item.getRentalCompany()), context.getString(R.string.title_dropoff)));
		labels.add(formatLocationName(item.getDropOffLocation()));
		event.setLabels(new ArrayList(labels));
		event.setColors(colors);
		event.setItineraryItem(item);
		event.setStartDate(item.getDropOffDateTime());
		event.setEndDate(item.getDropOffDateTimeUTC());
		event.setCutoffTime(item.getDropOffDateTimeUTC().getTime());
		event.setViewType(2);
		event.setPickup(false);
		return event;
	}
	
	private static ItineraryRowModel createPickupItem(Context context, CarRental item, List<String> labels,
			UnitSettings prefs, int[] colors, boolean reversed) {
		ItineraryRowModel event = new ItineraryRowModel(prefs, reversed);
		labels.clear();
		labels.add(String.format("%s - %s", StringUtils.nullToEmpty(item.getRentalCompany()), context.getString(R.string.title_pickup)));
		labels.add(formatLocationName(item.getPickupLocation()));
		event.setLabels(new ArrayList(labels));
		event.setColors(colors);
		event.setItineraryItem(item);
		event.setStartDate(item.getPickUpDateTime());
		event.setEndDate(item.getPickUpDateTimeUTC());
		event.setCutoffTime(item.getPickUpDateTimeUTC().getTime());
		event.setViewType(2);
		event.setPickup(true);

		return event;
	}
	
	/**
	 * Returns "" for a null location. A non-null name wins outright. Otherwise it joins the city
	 * with the state for country code US, ignoring case, or with the country name for other codes.
	 * The comma appears only when both parts exist, so city "Austin", code "us" and state "TX"
	 * give "Austin, TX".
	 */
	private static String formatLocationName(Location location) {
		if (location == null)
			return "";
		StringBuffer name = new StringBuffer();
		
		if (location.getName() != null) {
			name.append(location.getName());
		} else {
			
			if (location.getCity() != null)
				name.append(location.getCity());

			if ("US".equalsIgnoreCase(location.getCountryCode())) {
				if (name.length() > 0 && location.getStateOrProvince() != null)
					name.append(", ");
				if (location.getStateOrProvince() != null)
					name.append(location.getStateOrProvince());
			} else {
				if (name.length() > 0 && location.getCountryName() != null)
					name.append(", ");
				if (location.getCountryName() != null)
					name.append(location.getCountryName());
			}
		}
		return name.toString();
	}
	
	/**
	 * Returns null when both parts are blank, otherwise the non-blank parts joined by one space
	 * and trimmed. For example "A" and a blank part2 gives "A".
	 */
	public static String joinNonEmpty(String part1, String part2) {
		
		String joined = null;
		
		if (!TripUtils.isBlank(part1) || !TripUtils.isBlank(part2)) {
			joined = TripUtils.isBlank(part1) ? "" : part1 + " ";
			joined = TripUtils.isBlank(part2) ? joined : joined + part2;
			joined = joined.trim();
		}
		return joined;
	}
	
	/**
	 * Joins only the non-blank parts with ", " and never returns null. Three blanks give "" and
	 * ("A", blank, "C") gives "A, C".
	 */
	public static String joinWithCommas(String part1, String part2, String part3) {
		
		String joined = TripUtils.isNotBlank(part1) ? part1 : "";
		
		if (TripUtils.isNotBlank(part2)) {
			joined = joined.length() > 0 ? (joined + ", ") : joined;
			joined += part2;
		}
		
		if (TripUtils.isNotBlank(part3)) {
			joined = joined.length() > 0 ? (joined + ", ") : joined;
			joined += part3;
		}
		
		return joined;
	}	
    /**
     * Without a non-blank city the result is "" even if other fields are set. With a city, each
     * part is appended with its separator, so city "Lyon" with a blank state and code "FR" gives
     * "Lyon, FR", while a blank code leaves "Lyon, ".
     */
    public static String formatLocation(com.galletix.schemas.itinerary.Location location)
    {
        StringBuilder locationBuilder = new StringBuilder();
        if (TripUtils.isNotBlank(location.getCity())) {
            locationBuilder.append(location.getCity() + ", ");

            if (location.getStateOrProvince() != null && !location.getStateOrProvince().equalsIgnoreCase("")) {
                locationBuilder.append(location.getStateOrProvince() + ", ");
            }

            if (TripUtils.isNotBlank(location.getCountryCode())) {
                locationBuilder.append(location.getCountryCode());
            }
        }

        return locationBuilder.toString();
    }
	
	/**
	 * Labels are the event title and description, with nulls turned into empty strings. A UiConfig
	 * found for the booking reference supplies the two icon URLs, and without one they stay unset.
	 */
	private static ItineraryRowModel createBookingItem(Context context, Booking item, GenericItem event,
			List<String> labels, UnitSettings prefs, int[] colors, boolean reversed, boolean isRealTime) {
		ItineraryRowModel result = new ItineraryRowModel(prefs, reversed);
		labels.clear();

		labels.add(StringUtils.nullToEmpty(event.getTitle()));
		labels.add(StringUtils.nullToEmpty(event.getDescription()));

		result.setLabels(new ArrayList(labels));
		result.setColors(colors);
		
		UiConfig config = SettingsManager.get(context).getUiConfig(item.getReference());
		if (config != null) {
			result.setNormalText(config.itemIconUrl);
			result.setAlternateText(config.pastItemIconUrl);
		}
		
		result.setItineraryItem(item);
		Date date = resolveBookingItemDate(item, event);

		// Start is the raw event start, end is the offset-adjusted date from
		// resolveBookingItemDate, and cutoff is the event end.
		result.setStartDate(event.getStartDate());
		result.setEndDate(date);
		result.setCutoffTime(event.getEndDate().getTime());
		
		result.setEnabled(isRealTime);
		
		result.setViewType(2);
		
		return result;
	}
	
	
	/**
	 * The event code picks a location. START uses the start location, END the end location, and
	 * START_END or DAILY use the start location, falling back to the end location. Any other code,
	 * or no location, returns the event start unchanged.
	 */
	private static Date resolveBookingItemDate(Booking item, GenericItem event) {
		
		Date date = event.getStartDate();
		Location location = null;
		
		if (event.getCode().equals("BOOKING_ITEM_START")) {
			if (item.getStartLocation() != null) {
				location = item.getStartLocation();
			} 
			
		} else if (event.getCode().equals("BOOKING_ITEM_END")) {
			if (item.getEndLocation() != null) {
				location = item.getEndLocation();
			} 
			
		} else if (event.getCode().equals("BOOKING_ITEM_START_END") || event.getCode().equals("BOOKING_ITEM_DAILY")) {
			if (item.getStartLocation() != null) {
				location = item.getStartLocation();
			} else if (item.getEndLocation() != null) {
				location = item.getEndLocation();
			}
		}

		return location != null ? ItemTimeUtils.applyGmtOffset(location, event.getStartDate()): date;
	}
	/**
	 * Builds a synthetic row wrapping a DefaultItem named after the trip id with id "-1". Its
	 * index comes from the trip info position, and no dates are set.
	 */
	private static ItineraryRowModel createTripHeaderItem(UnitSettings prefs, boolean reversed, Itinerary tripPlan) {
		ItineraryRowModel result = new ItineraryRowModel(prefs, reversed);
		result.setViewType(2);
		DefaultItem defaultItem = new DefaultItem();
		defaultItem.setName(tripPlan.getId());
		defaultItem.setId("-1");

		result.setItineraryItem(defaultItem);
		result.setIndex(tripPlan.getInfo().getPosition());
		return result;
	}
}
