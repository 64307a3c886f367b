/*
 * Fills a home-screen widget's RemoteViews with the details of one itinerary item, and picks which
 * trip message the widget should show. addItemDetailsSection dispatches on the item's numeric type
 * id to a per-type filler. Each filler writes text into fixed view ids, then calls a colour helper
 * that greys the text and swaps the icon once the item is in the past by the settings clock. Times
 * come from the static formats below and the date formats in Widget4x2, chosen by the device's
 * 24-hour setting. getNotification first looks for a message inside the current item's time
 * window, then falls back to the first actionable daily-plan message.
 */
package com.welderel.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.Flight;
import com.galletix.schemas.itinerary.FlightStatus;
import com.galletix.schemas.itinerary.Hotel;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.Train;
import com.galletix.schemas.itinerary.TripMessage;
import com.galletix.utils.DateUtils;
import com.welderel.ApplicationContextHolder;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.Widget4x2;
import com.welderel.time.UTCClock;
import com.welderel.ui.itembase.UIDetailsFactory;
import com.welderel.utils.StrUtils;
import com.welderel.utils.Wlg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WidgetSectionBuilder {

	private final static String TAG = WidgetSectionBuilder.class.getSimpleName();
	
	/**
	 * In 12-hour mode the time is split across two views: "h:mm" goes to item_time_field and the
	 * "a" AM/PM marker goes to item_time_filed2. In 24-hour mode a single "HH:mm" string replaces
	 * both. For 14:05 that gives "2:05" plus the marker, or "14:05".
	 */
	private static final SimpleDateFormat timeFormat1 = DateUtils.getNeutralSimpleDateFormat("h:mm");
	private static final SimpleDateFormat timeFormat2 = DateUtils.getNeutralSimpleDateFormat("a");
	private static final SimpleDateFormat timeFormat1_24 = DateUtils.getNeutralSimpleDateFormat("HH:mm");
	
	/**
	 * Each case casts the item to the subclass matching its type id, so a mismatched id throws
	 * ClassCastException. Ids with no case, such as 4, leave the views untouched.
	 */
	public static void addItemDetailsSection(Context c, RemoteViews rv, ItemBase item) {
		// item type ids: 1 car, 2 flight, 3 hotel, 5 meeting, 6 train
		switch (item.getTypeId()) {
			case 6:
				addTrainDetails(c, rv, item);
				break;
			case 5:
				addMeetingDetails(c, rv, item);
				break;
			case 1:
				addCarRentalDetails(c, rv, item);
				break;
			case 3:
				addHotelDetails(c, rv, item);
				break;
			case 2:
				addFlighDetails(c, rv, item);
				break;
			default :
				break;
		}
	}

	/**
	 * Colours the two-date layout used by car rentals and hotels: two title/date pairs plus the
	 * description. Both branches write the same five text views and the icon, so the result
	 * depends only on whether the item is past.
	 */
	private static void setHotelColors(Context c, RemoteViews rv, ItemBase item, int normalIconResId, int disableIconResId) {
		SettingsManager sm = SettingsManager.getInstance(c);
		UTCClock clock = sm.getClock();
		
		if (item.isInPast(clock)) {
			rv.setTextColor(R.id.widget_date_field1, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.widget_date_title1, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.widget_date_field2, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.widget_date_title2, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_desription_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setImageViewResource(R.id.widget_image_field, disableIconResId);
		} else {
			rv.setTextColor(R.id.widget_date_field1, Color.BLACK);
			rv.setTextColor(R.id.widget_date_title1, Color.BLACK);
			rv.setTextColor(R.id.widget_date_field2, Color.BLACK);
			rv.setTextColor(R.id.widget_date_title2, Color.BLACK);
			rv.setTextColor(R.id.item_desription_field, Color.BLACK);
			rv.setImageViewResource(R.id.widget_image_field, normalIconResId);
		}
	}
	
	/**
	 * Overload for items whose time text has no status colour; the time views are drawn black like
	 * the rest.
	 */
	private static void setGeneralColors(Context c, RemoteViews rv, ItemBase item, int normalIconResId, int disableIconResId) {
		setGeneralColors(c, rv, item, normalIconResId, disableIconResId, Color.BLACK);
	}

	/**
	 * timeColor only reaches the two time views when the item is not past. A past item always gets
	 * disabled_text_color and the disabled icon, whatever status colour is passed in.
	 */
	private static void setGeneralColors(Context c, RemoteViews rv, ItemBase item, int normalIconResId, int disableIconResId, int timeColor) {
		SettingsManager sm = SettingsManager.getInstance(c);
		UTCClock clock = sm.getClock();
		
		if (item.isInPast(clock)) {
			rv.setTextColor(R.id.widget_date_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_desription_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description2_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description3_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description4_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description5_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_time_field, c.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_time_filed2, c.getResources().getColor(R.color.disabled_text_color));
			rv.setImageViewResource(R.id.widget_image_field, disableIconResId);
		} else {
			rv.setTextColor(R.id.widget_date_field, Color.BLACK);
			rv.setTextColor(R.id.item_desription_field, Color.BLACK);
			rv.setTextColor(R.id.item_description2_field, Color.BLACK);
			rv.setTextColor(R.id.item_description3_field, Color.BLACK);
			rv.setTextColor(R.id.item_description4_field, Color.BLACK);
			rv.setTextColor(R.id.item_description5_field, Color.BLACK);
			rv.setTextColor(R.id.item_time_field, timeColor);
			rv.setTextColor(R.id.item_time_filed2, timeColor);
			rv.setImageViewResource(R.id.widget_image_field, normalIconResId);
		}
	}
	
	/**
	 * Shows only the first leg: its origin date, company and number, origin time and origin
	 * location name. getNotNullString guards the number and location name against null.
	 */
	private static void addTrainDetails(Context c, RemoteViews rv, ItemBase item) {
		boolean is24HoursFormat = android.text.format.DateFormat.is24HourFormat(c);
		SimpleDateFormat sdf;

		Train train = (Train) item;
		rv.setTextViewText(R.id.widget_date_field, generateDateString(train.getFirstLeg().getOriginDateTime()));
		String trainField = train.getFirstLeg().getCompany() + " " + StrUtils.getNotNullString(train.getFirstLeg().getTrainBusNumber());
		rv.setTextViewText(R.id.item_desription_field, trainField);
	
		sdf = is24HoursFormat ? timeFormat1_24 : timeFormat1;
		rv.setTextViewText(R.id.item_time_field, sdf.format(train.getFirstLeg().getOriginDateTime()));
		if (!is24HoursFormat) {
			rv.setTextViewText(R.id.item_time_filed2, timeFormat2.format(train.getFirstLeg().getOriginDateTime()));
		} else {
			rv.setViewVisibility(R.id.item_time_filed2, View.GONE);
		}
		rv.setTextViewText(R.id.item_description2_field, StrUtils.getNotNullString(train.getFirstLeg().getOriginLocation().getName()));
		// Fields 3 to 5 are emptied because a train has only one line of location detail.
		rv.setTextViewText(R.id.item_description3_field, "");
		rv.setTextViewText(R.id.item_description4_field, "");
		rv.setTextViewText(R.id.item_description5_field, "");
		
		setGeneralColors(c, rv, item, R.drawable.widget_train, R.drawable.widget_train_disabled);
	}
	
	/**
	 * Same pattern as trains, using the meeting's single date-time, its title and its location
	 * name.
	 */
	private static void addMeetingDetails(Context c, RemoteViews rv, ItemBase item) {
		boolean is24HoursFormat = android.text.format.DateFormat.is24HourFormat(c);
		SimpleDateFormat sdf;

		Meeting meeting = (Meeting) item;
		rv.setTextViewText(R.id.widget_date_field, generateDateString(meeting.getDateTime()));
		rv.setTextViewText(R.id.item_desription_field, StrUtils.getNotNullString(meeting.getTitle()));
		
		sdf = is24HoursFormat ? timeFormat1_24 : timeFormat1;
		rv.setTextViewText(R.id.item_time_field, sdf.format(meeting.getDateTime()));
		if (!is24HoursFormat) {
			rv.setTextViewText(R.id.item_time_filed2, timeFormat2.format(meeting.getDateTime()));
		} else {
			rv.setViewVisibility(R.id.item_time_filed2, View.GONE);
		}
		rv.setTextViewText(R.id.item_description2_field, StrUtils.getNotNullString(meeting.getLocation().getName()));
		rv.setTextViewText(R.id.item_description3_field, "");
		rv.setTextViewText(R.id.item_description4_field, "");
		rv.setTextViewText(R.id.item_description5_field, "");
		
		setGeneralColors(c, rv, item, R.drawable.widget_meeting, R.drawable.widget_meeting_disabled);
	}
	
	/**
	 * The flight's status colour and code are only read for Gold users with a non-null
	 * FlightStatus. Otherwise color and code stay null, isCancel stays false, and the plain icon
	 * with black time is used.
	 */
	private static void addFlighDetails(Context c, RemoteViews rv, ItemBase item) {
		boolean is24HoursFormat = android.text.format.DateFormat.is24HourFormat(c);
		SimpleDateFormat sdf;
		String color = null;
		String code = null;
		boolean isCancel = false;
		// for Gold users only - a cancelled or diverted status appears instead of the regular time, without Terminal & Gate
		if (SettingsManager.getInstance(ApplicationContextHolder.get()).isGold()) {
			FlightStatus fs = ((Flight)item).getFlightStatus(); 
			if(fs != null) {
				color = fs.getColor();
				code = fs.getCode();
				// isCancel covers both cancelled and diverted codes; the exact one is resolved
				// again in the cancelled branch below.
				isCancel = UIDetailsFactory.isCancelOrDeverted(code);
			}
		}
		
		int normalIconResId = R.drawable.widget_plane;
		int flightColor = Color.BLACK;
		// Comparing from the literal side keeps a null color safe. A Gold flight with color "red"
		// gets the delayed icon and details_red time text, and "GREEN" gets the on-time icon. Any
		// other value keeps the defaults.
		if ("RED".equalsIgnoreCase(color)) {
			normalIconResId = R.drawable.widget_plane_delayed;
			flightColor = c.getResources().getColor(R.color.details_red);
		} else if ("GREEN".equalsIgnoreCase(color)) {
			normalIconResId = R.drawable.widget_plane_ontime;
			flightColor = c.getResources().getColor(R.color.details_green);
		}
			
		Flight flight = (Flight) item;
		rv.setTextViewText(R.id.widget_date_field, generateDateString(flight.getFirstLeg().getOriginDateTime()));
		// Built from the first leg, for example "XX 123, AAA to BBB".
		String flightField = flight.getFirstLeg().getAirlineCode() + " " + flight.getFirstLeg().getNumber() + ", " + 
		flight.getFirstLeg().getOriginAirportCode() + " to " + flight.getFirstLeg().getDestinationAirportCode();
		rv.setTextViewText(R.id.item_desription_field, flightField);
		
		if(!isCancel) {
			sdf = is24HoursFormat ? timeFormat1_24 : timeFormat1;
			rv.setTextViewText(R.id.item_time_field, sdf.format(flight.getFirstLeg().getOriginDateTime()));
			if (!is24HoursFormat) {
				rv.setTextViewText(R.id.item_time_filed2, timeFormat2.format(flight.getFirstLeg().getOriginDateTime()));
			} else {
				rv.setViewVisibility(R.id.item_time_filed2, View.GONE);
			}
			
			// Terminal and gate are each shown as a label view plus a value view. A blank value
			// hides both views with GONE, so the row collapses instead of showing an empty label.
			if (!StrUtils.isBlank(flight.getFirstLeg().getOriginTerminal())) {
				rv.setTextViewText(R.id.item_description2_field, c.getString(R.string.widget_text_terminal));
				rv.setTextViewText(R.id.item_description3_field, flight.getFirstLeg().getOriginTerminal());
				
				rv.setViewVisibility(R.id.item_description2_field, View.VISIBLE);
				rv.setViewVisibility(R.id.item_description3_field, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.item_description2_field, View.GONE);
				rv.setViewVisibility(R.id.item_description3_field, View.GONE);
			}
			
			if (!StrUtils.isBlank(flight.getFirstLeg().getOriginGate())) {
				rv.setTextViewText(R.id.item_description4_field, c.getString(R.string.widget_text_gate));
				rv.setTextViewText(R.id.item_description5_field, flight.getFirstLeg().getOriginGate());
				
				rv.setViewVisibility(R.id.item_description4_field, View.VISIBLE);
				rv.setViewVisibility(R.id.item_description5_field, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.item_description4_field, View.GONE);
				rv.setViewVisibility(R.id.item_description5_field, View.GONE);
			}
		} else { //cancelled or diverted
			// For a cancelled or diverted flight, the time field carries the status text instead
			// of a time. The AM/PM view and all four description views are emptied, so no terminal
			// or gate appears.
			rv.setTextViewText(R.id.item_time_filed2, "");
			rv.setTextViewText(R.id.item_description2_field, "");
			rv.setTextViewText(R.id.item_description3_field, "");
			rv.setTextViewText(R.id.item_description4_field, "");
			rv.setTextViewText(R.id.item_description5_field, "");
			
			// isCancel already means cancelled or diverted, so any code that isCancelStatus
			// rejects is shown as diverted.
			if (UIDetailsFactory.isCancelStatus(code)) { 
				rv.setTextViewText(R.id.item_time_field, c.getResources().getString(R.string.text_flight_cancelled));
			} else {
				rv.setTextViewText(R.id.item_time_field, c.getResources().getString(R.string.text_flight_diverted));
			}
		}
		
		// flightColor becomes the time colour for a flight that is not past; a past flight is
		// still shown disabled.
		setGeneralColors(c, rv, item, normalIconResId, R.drawable.widget_plane_disabled, flightColor);
	}
	
	/**
	 * Pick-up and drop-off use date plus time, with the 12- or 24-hour full format, because
	 * rentals have clock times. Hotels below show dates only.
	 */
	private static void addCarRentalDetails(Context c, RemoteViews rv, ItemBase item) {
		CarRental carRental = (CarRental) item;
		rv.setTextViewText(R.id.item_desription_field, StrUtils.getNotNullString(carRental.getRentalCompany()));
		rv.setTextViewText(R.id.widget_date_title1, c.getString(R.string.widget_text_pick_up));
		rv.setTextViewText(R.id.widget_date_field1, generateDateTimeString(c, carRental.getPickUpDateTime()));
	
		rv.setTextViewText(R.id.widget_date_title2, c.getString(R.string.widget_text_drop_off));
		rv.setTextViewText(R.id.widget_date_field2, generateDateTimeString(c, carRental.getDropOffDateTime()));
		
		setHotelColors(c, rv,  item, R.drawable.widget_car, R.drawable.widget_car_disabled);
	}
	
	/**
	 * Check-in and check-out are shown with the short date format only, with no time of day.
	 */
	private static void addHotelDetails(Context c, RemoteViews rv, ItemBase item) {
		Hotel hotel = (Hotel) item;
		rv.setTextViewText(R.id.item_desription_field, StrUtils.getNotNullString(hotel.getName()));
		rv.setTextViewText(R.id.widget_date_title1, c.getString(R.string.widget_text_check_in));
		rv.setTextViewText(R.id.widget_date_field1, generateDateString(hotel.getCheckin()));
	
		rv.setTextViewText(R.id.widget_date_title2, c.getString(R.string.widget_text_check_out));
		rv.setTextViewText(R.id.widget_date_field2, generateDateString(hotel.getCheckout()));
		
		setHotelColors(c, rv,  item, R.drawable.widget_hotel, R.drawable.widget_hotel_disabled);
	}
	
	private static String generateDateString(Date date) {
		return Widget4x2.shortDateFormat.format(date);
	}
	
	/**
	 * Chooses between Widget4x2's 12-hour and 24-hour full date formats from the device setting on
	 * each call.
	 */
	private static String generateDateTimeString(Context c, Date date) {
		boolean is24HoursFormat = android.text.format.DateFormat.is24HourFormat(c);
		return !is24HoursFormat ? Widget4x2.fullDateFormat.format(date) : Widget4x2.fullDateFormat_24.format(date);
	}
	
	/**
	 * Notification flow:
	 * If no trip messages -> nothing to display
	 * Else if has active notification for currently displayed (current or next item) -> display it
	 * Else if has supported action notification for daily plan -> display it
	 * Else -> nothing to display (we need a supported action!)
	 */
	public static TripMessage getNotification(List<TripMessage> tripMessages, ItemBase currentItem, List<ItemBase> filterItems) {

		// A null message list yields null. A null currentItem skips the item-window search and
		// goes straight to the daily-plan suggestion.
		if(tripMessages != null) {
			TripMessage nextMessage = null;
			if(currentItem != null) {
				nextMessage = getNextNotification(tripMessages, currentItem, filterItems);
			}
			
			if(nextMessage == null) {
				nextMessage = findSuggestion(tripMessages);
			}
			return nextMessage;
		}
		return null;
	}
	
	/**
	 * Returns the first message in list order that is a supported action, shown in the UI, meant
	 * for the daily-plan screen, has an action and is not expired. Returns null when none qualify.
	 */
	private static TripMessage findSuggestion(List<TripMessage> tripMessages) {
		final int size = tripMessages.size();
		for (int i = 0; i < size; i++) { 
			TripMessage tmp = tripMessages.get(i);
			if(tmp.isSupportedAction() && tmp.isShowInUi() && tmp.isForDailyPlanScreen()) {
				if(tmp.isHasAction() && !tmp.isExpired()) {
					Wlg.d(TAG, "get default trip message");
					return tripMessages.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * First finds the item that follows currentItem in filterItems, matched by id. If currentItem
	 * is last or not in the list, nextItem stays null and the window has no upper end.
	 */
	private static TripMessage getNextNotification(List<TripMessage> tripMessages, ItemBase currentItem, List<ItemBase> filterItems) {
		ItemBase nextItem = null;
		boolean currentItemFound = false;
		for (ItemBase item : filterItems) {
			if(currentItemFound) {
				nextItem = item;
				break;
			}
			if(item.getId().equals(currentItem.getId())) {
				currentItemFound = true;
			}
		}
		
		final int size = tripMessages.size();
		TripMessage busMsg;
		for (int i = 0; i < size; i++) { 
			busMsg = tripMessages.get(i);
			// Messages without a display date are skipped before any time comparison.
			if(busMsg.isSupportedAction() && busMsg.isShowInUi() && busMsg.isForDailyPlanScreen() && busMsg.getDisplayDate() != null) {
				// A message qualifies when its display date falls after the current item's start
				// and before the next item's start. With the current item at 9:00 and the next at
				// 13:00, a message dated 11:00 is returned and one dated 14:00 is skipped. The
				// first qualifying message in list order wins.
				if(!busMsg.isExpired() && currentItem.isItemStartsBefore(busMsg.getDisplayDate())) {
					if(nextItem == null || (nextItem != null && nextItem.isItemStartsAfter(busMsg.getDisplayDate())) ) {
						Wlg.d(TAG, "find trip message for current item");
						return busMsg;
					}
				}
			}
		}
		
		return null;
	}
}
