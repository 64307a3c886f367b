/*
 * Fills a home-screen widget's RemoteViews with one itinerary entry and picks which trip message
 * the widget should show. fillItem dispatches on the item's numeric type code to a per-type
 * filler, which writes text into the layout's view ids, formats dates and times through lazily
 * built formatters cached on this instance, and finally calls a style helper that switches text
 * colours and icon depending on whether the item is current. The static findTripMessage first
 * looks for a message timed between the current item and the one after it in the list, then falls
 * back to the first unexpired, actionable advisory message. Locale, first day and the 24-hour flag
 * are each read once per renderer instance, so later setting changes are not picked up by an
 * instance already in use.
 */
package com.welderel.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.Widget4x2;
import com.welderel.imageloader.ImageManager;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.json.networkobj.UiConfig;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItineraryWidgetRenderer {

	private static final String TAG = ItineraryWidgetRenderer.class.getSimpleName();

	/**
	 * Time patterns for the single-date layouts: on 12-hour devices the time field uses the
	 * 12-hour pattern and a second field shows the AM/PM marker, on 24-hour devices only the
	 * 24-hour pattern is used.
	 */
	private static final DatePattern timeStyle = DatePattern.TIME_12H;
	private static final DatePattern timeStyleSecondary = DatePattern.AM_PM_MARKER;
	private static final DatePattern timeStyleTertiary = DatePattern.TIME_24H;

	/**
	 * Date formatters built from the short, medium and long widget styles with the cached locale
	 * and first day; each stays null until its getter first runs.
	 */
	private DateFormatter dateFormatterA;
	private DateFormatter dateFormatterB;
	private DateFormatter dateFormatterC;
	private DateFormatter timeFormatter;
	private DateFormatter timeFormatterSecondary;
	private DateFormatter timeFormatterTertiary;
	/**
	 * Null means the device's 24-hour setting has not been read yet.
	 */
	private Boolean is24Hour = null;
	private Locale locale;
	/**
	 * Null means DateUtils2.getDateOrder has not been called yet; the result is passed to every
	 * style formatter.
	 */
	private Integer firstDay = null;

	/**
	 * The context is ignored; every formatter and cached setting is created later from the context
	 * passed to the first method that needs it.
	 */
	public ItineraryWidgetRenderer(Context context) {
	}

	/**
	 * Returns null when tripMessages is null. With a current item, items must be non-null because
	 * the item-specific search iterates it; when that search finds nothing, or there is no current
	 * item, the default search runs.
	 */
	public static NotificationAction findTripMessage(Context context,
			List<NotificationAction> tripMessages,
			ItineraryItem2 currentItem, List<ItineraryItem2> items) {

		NotificationAction nextMessage = null;
		if (tripMessages != null) {
			AppSettings appSettings = AppSettings.getInstance(context);
			if (currentItem != null) {
				nextMessage = findCurrentItemMessage(appSettings, tripMessages, currentItem, items);
			}
			if (nextMessage == null) {
				nextMessage = findDefaultTripMessage(appSettings, tripMessages);
			}
		}
		return nextMessage;
	}

	/**
	 * Returns the first message, in list order, that is read, an advisory line, has an action, is
	 * actionable and is not expired. The clock is read at most once, and only when a message
	 * passes the first four checks; 0 marks it as not yet read.
	 */
	private static NotificationAction findDefaultTripMessage(AppSettings appSettings, List<NotificationAction> tripMessages) {
		long nowMillis = 0;
		for (int i = 0, size = tripMessages.size(); i < size; i++) {
			final NotificationAction action = tripMessages.get(i);
			if ( action.isRead() && action.isAdvisoryLine() && action.hasAction() && action.isActionable(appSettings) ) {
				if (nowMillis == 0) {
					nowMillis = NotificationAction.getCurrentTimeMillis(appSettings);
				}
				if ( !action.isExpiredAt(nowMillis) ) {
					DebugLog.logDebug(TAG, "get default trip message");
					return tripMessages.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Finds the item right after currentItem in items (matched by id), then returns the first
	 * read, actionable, unexpired advisory message with a show time that lies after the current
	 * item and before that next item. Returns null when no message fits.
	 */
	private static NotificationAction findCurrentItemMessage(AppSettings appSettings, List<NotificationAction> tripMessages,
			ItineraryItem2 currentItem, List<ItineraryItem2> items) {
		// Example: items A, B, C with current B. A raises the index to 0 and, not matching, resets
		// it to -1; B raises it to 0 and, matching, keeps 0; C raises it to 1, so C becomes
		// nextItem.
		int currentIndex = -1;
		ItineraryItem2 nextItem = null;
		for (ItineraryItem2 item : items) {
			currentIndex++;
			if (currentIndex != 0) {
				nextItem = item;
				break;
			}
			// A match leaves 0 so the next increment reaches 1 and marks the following item; a
			// non-match resets to -1 so the next increment lands on 0 again. If the current item
			// is last or absent, nextItem stays null.
			currentIndex = item.getId().equals(currentItem.getId()) ? 0 : -1;
		}
		long nowMillis = 0;
		for ( int i = 0, size = tripMessages.size(); i < size;  i++ ) {
			final NotificationAction msg = tripMessages.get(i);
			if ( msg.isRead() && msg.isAdvisoryLine() && msg.getShowAt() != null && msg.isActionable(appSettings) ) {
				if (nowMillis == 0) {
					nowMillis = NotificationAction.getCurrentTimeMillis(appSettings);
				}
				if ( !msg.isExpiredAt(nowMillis) ) {
					// With no next item only the lower bound applies, so any later show time
					// matches.
					if ( currentItem.isBefore(msg.getShowAt()) && ( nextItem == null || (nextItem != null && nextItem.isAfter(msg.getShowAt())) ) ) {
						DebugLog.logDebug(TAG, "find trip message for current item");
						return msg;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Short-style date, used for the single date field and for hotel check-in and check-out.
	 */
	private String formatDate(Context context, Date date) {
		return getDateFormatterA(context).format(date);
	}

	private final Locale getLocale(Context context) {
		if (locale == null) {
			locale = LocaleUtils.getLocale(context);
		}
		return locale;
	}

	/**
	 * Used by the two-date layouts (car, hotel, booking). A current item is greyed out. An image id of 0
	 * leaves whatever image is already in the view.
	 */
	private static void applyItemStyle(Context context, RemoteViews rv, ItineraryItem2 item, int normalImgResId, int disabledImgResId) {
		boolean isCurrent = item.isCurrent(AppSettings.getInstance(context).getSyncStatus());
		if (isCurrent) {
			rv.setTextColor(R.id.widget_date_field1, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.widget_date_title1, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.widget_date_field2, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.widget_date_title2, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_desription_field, context.getResources().getColor(R.color.disabled_text_color));
			if (disabledImgResId != 0) {
				rv.setImageViewResource(R.id.widget_image_field, disabledImgResId);
			}
		} else {
			rv.setTextColor(R.id.widget_date_field1, Color.BLACK);
			rv.setTextColor(R.id.widget_date_title1, Color.BLACK);
			rv.setTextColor(R.id.widget_date_field2, Color.BLACK);
			rv.setTextColor(R.id.widget_date_title2, Color.BLACK);
			rv.setTextColor(R.id.item_desription_field, Color.BLACK);
			if (normalImgResId != 0) {
				rv.setImageViewResource(R.id.widget_image_field, normalImgResId);
			}
		}
	}

	/**
	 * For the single-date layouts (train, meeting), where time text is black when the item is not
	 * current.
	 */
	private static void applyItemStyleDefault(Context context, RemoteViews rv, ItineraryItem2 item, int normalImgResId, int disabledImgResId) {
		applyItemStyleExtended(context, rv, item, normalImgResId, disabledImgResId, Color.BLACK);
	}

	/**
	 * Styles the single-date layout fields. normalTextColor reaches only the two time fields and
	 * only for items that are not current; a current item is greyed throughout and gets the
	 * disabled icon, so a current delayed flight shows the disabled plane rather than the delayed
	 * one.
	 */
	private static void applyItemStyleExtended(Context context, RemoteViews rv, ItineraryItem2 item, int normalImgResId, int disabledImgResId, int normalTextColor) {
		boolean isCurrent = item.isCurrent(AppSettings.getInstance(context).getSyncStatus());
		if (isCurrent) {
			rv.setTextColor(R.id.widget_date_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_desription_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description2_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description3_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description4_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_description5_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_time_field, context.getResources().getColor(R.color.disabled_text_color));
			rv.setTextColor(R.id.item_time_filed2, context.getResources().getColor(R.color.disabled_text_color));

			if (disabledImgResId != 0) {
				rv.setImageViewResource(R.id.widget_image_field, disabledImgResId);
			}
		} else {
			rv.setTextColor(R.id.widget_date_field, Color.BLACK);
			rv.setTextColor(R.id.item_desription_field, Color.BLACK);
			rv.setTextColor(R.id.item_description2_field, Color.BLACK);
			rv.setTextColor(R.id.item_description3_field, Color.BLACK);
			rv.setTextColor(R.id.item_description4_field, Color.BLACK);
			rv.setTextColor(R.id.item_description5_field, Color.BLACK);
			rv.setTextColor(R.id.item_time_field, normalTextColor);
			rv.setTextColor(R.id.item_time_filed2, normalTextColor);

			if (normalImgResId != 0) {
				rv.setImageViewResource(R.id.widget_image_field, normalImgResId);
			}
		}
	}

	private final int getFirstDay(Context context) {
		if (firstDay == null) {
			firstDay = DateUtils2.getDateOrder(context, true);
		}
		return firstDay;
	}

	private DateFormatter getDateFormatterA(Context context) {
		if (dateFormatterA == null) {
			dateFormatterA = DateUtils2.createStyleFormatter(Widget4x2.FORMAT_SHORT, getLocale(context), getFirstDay(context));
		}
		return dateFormatterA;
	}

	private DateFormatter getDateFormatterB(Context context) {
		if (dateFormatterB == null) {
			dateFormatterB = DateUtils2.createStyleFormatter(Widget4x2.FORMAT_MEDIUM, getLocale(context), getFirstDay(context));
		}
		return dateFormatterB;
	}

	private DateFormatter getDateFormatterC(Context context) {
		if (dateFormatterC == null) {
			dateFormatterC = DateUtils2.createStyleFormatter(Widget4x2.FORMAT_LONG, getLocale(context), getFirstDay(context));
		}
		return dateFormatterC;
	}

	/**
	 * Date-time text for the car layout: medium style on 12-hour devices, long style on 24-hour
	 * devices.
	 */
	private String formatTime(Context context, Date date) {
		return !is24HourFormat(context) ? getDateFormatterB(context).format(date) : getDateFormatterC(context).format(date);
	}

	/**
	 * Reads the system 24-hour setting once and keeps it for the life of this instance.
	 */
	private boolean is24HourFormat(Context context) {
		if (is24Hour == null) {
			is24Hour = DateFormat.is24HourFormat(context) ? Boolean.TRUE : Boolean.FALSE;
		}
		return is24Hour;
	}

	/**
	 * Each time formatter is created once with the cached locale; the three share no state besides
	 * that locale.
	 */
	private DateFormatter getTimeFormatter(Context context) {
		if (timeFormatter == null) {
			timeFormatter = DateUtils2.createSimpleFormatter(timeStyle, getLocale(context));
		}
		return timeFormatter;
	}

	private DateFormatter getTimeFormatterSecondary(Context context) {
		if (timeFormatterSecondary == null) {
			timeFormatterSecondary = DateUtils2.createSimpleFormatter(timeStyleSecondary, getLocale(context));
		}
		return timeFormatterSecondary;
	}

	private DateFormatter getTimeFormatterTertiary(Context context) {
		if (timeFormatterTertiary == null) {
			timeFormatterTertiary = DateUtils2.createSimpleFormatter(timeStyleTertiary, getLocale(context));
		}
		return timeFormatterTertiary;
	}

	/**
	 * Each filler casts the item to its subtype, so the type code must match the item's runtime
	 * class or the cast throws. Codes 1 car, 2 flight, 3 hotel, 5 meeting, 6 train and 10 booking
	 * are handled; any other code leaves the views untouched.
	 */
	public void fillItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		// item type codes
		switch (item.getItemType()) {
			case 1:
				fillCarItem(context, rv, item);
				break;
			case 2:
				fillFlightItem(context, rv, item);
				break;
			case 3:
				fillHotelItem(context, rv, item);
				break;
			case 5:
				fillMeetingItem(context, rv, item);
				break;
			case 6:
				fillTrainItem(context, rv, item);
				break;
			case 10:
				fillBookingItem(context, rv, item);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the booking's title and subtitle, hides the first date title and makes the date layout
	 * invisible, keeping its space. The icon comes either from a remote URL in the UI config for
	 * the booking's reference or from the built-in booking drawables.
	 */
	private void fillBookingItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		Booking booking = (Booking) item;
		rv.setTextViewText(R.id.item_desription_field, StringUtils.nullToEmpty(booking.getExtra().getTitle()));

		rv.setViewVisibility(R.id.widget_date_title1, View.GONE);
		rv.setTextViewText(R.id.widget_date_field1, StringUtils.nullToEmpty(booking.getExtra().getSubTitle()));

		rv.setViewVisibility(R.id.widget_date_layout, View.INVISIBLE);

		// These stay 0 when a remote icon is loading, so applyItemStyle leaves the image view to
		// the loader callback.
		int defaultNormalImgResId = 0;
		int defaultDisabledImgResId = 0;

		AppSettings appSettings = AppSettings.getInstance(context);
		final UiConfig uiConfig = appSettings.getUiConfig(booking.getReference());
		String url;
		boolean past;
		// A current booking with a UI config uses the past-item icon URL; with no config the URL
		// is null and the built-in drawables are used.
		if ( uiConfig != null && item.isCurrent(appSettings.getSyncStatus()) ) {
			url = uiConfig.pastItemIconUrl;
			past = true;
		} else {
			url = uiConfig != null ? uiConfig.itemIconUrl : null;
			past = false;
		}
		// An empty past-item URL also falls back to the built-in drawables, even when the config
		// has a normal icon URL.
		if ( StringUtils.isNotEmpty(url) ) {
			// The callback later sets the loaded bitmap on this RemoteViews, or on failure the
			// booking drawable matching past.
			ImageManager.getInstance().load(url, new WidgetImageCallback(this, rv, past));

		} else {
			defaultNormalImgResId = R.drawable.booking;
			defaultDisabledImgResId = R.drawable.booking_disabled;
		}

		applyItemStyle(context, rv, item, defaultNormalImgResId, defaultDisabledImgResId);
	}

	/**
	 * Shows the rental company and the pick-up and drop-off date-times through formatTime, so both
	 * carry a time as well as a date.
	 */
	private void fillCarItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		CarRental carItem = (CarRental) item;
		rv.setTextViewText(R.id.item_desription_field, StringUtils.nullToEmpty(carItem.getRentalCompany()));

		rv.setTextViewText(R.id.widget_date_title1, context.getString(R.string.widget_text_pick_up));
		rv.setTextViewText(R.id.widget_date_field1, formatTime(context, carItem.getPickUpDateTime()));

		rv.setTextViewText(R.id.widget_date_title2, context.getString(R.string.widget_text_drop_off));
		rv.setTextViewText(R.id.widget_date_field2, formatTime(context, carItem.getDropOffDateTime()));

		applyItemStyle(context, rv, item, R.drawable.widget_car, R.drawable.widget_car_disabled);
	}

	/**
	 * Only the first leg is shown: its start date, carrier with baggage text, start time and
	 * origin name.
	 */
	private void fillTrainItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		TrainType trainItem = (TrainType) item;
		rv.setTextViewText(R.id.widget_date_field, formatDate(context, trainItem.getFirstLeg().getStartDate3()));
		// desctipton
		rv.setTextViewText(R.id.item_desription_field, trainItem.getFirstLeg().getCarrier() + " " + StringUtils.nullToEmpty(trainItem.getFirstLeg().getBaggage()));

		// Despite its name, this local is true when the device uses 12-hour time; then the second
		// time field gets the AM/PM marker, otherwise it is hidden.
		boolean is24HourFormat = !is24HourFormat(context);
		rv.setTextViewText(R.id.item_time_field, (is24HourFormat ? getTimeFormatter(context) : getTimeFormatterTertiary(context)).format(trainItem.getFirstLeg().getStartDate3()));

		if (is24HourFormat) {
			rv.setTextViewText(R.id.item_time_filed2, getTimeFormatterSecondary(context).format(trainItem.getFirstLeg().getStartDate3()));
		} else {
			rv.setViewVisibility(R.id.item_time_filed2, View.GONE);
		}

		rv.setTextViewText(R.id.item_description2_field, StringUtils.nullToEmpty(trainItem.getFirstLeg().getOrigin().getName()));
		// The remaining description fields are set empty, so a train shows only the origin name
		// below the title.
		rv.setTextViewText(R.id.item_description3_field, "");
		rv.setTextViewText(R.id.item_description4_field, "");
		rv.setTextViewText(R.id.item_description5_field, "");
		applyItemStyleDefault(context, rv, item, R.drawable.widget_train, R.drawable.widget_train_disabled);
	}

	/**
	 * Non-gold members always see the scheduled first-leg time with the plain plane icon. For gold
	 * members the departure status can recolour the time and swap the icon, or replace the time
	 * and detail fields with a cancelled or diverted notice.
	 */
	private void fillFlightItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		FlightType flightItem = (FlightType) item;
		int defaultNormalImgResId = R.drawable.widget_plane;
		int defaultDisabledImgResId = R.drawable.widget_plane_disabled;
		int normalTextColor = Color.BLACK;
		boolean showDefaultFligthInfo = !AppSettings.getInstance(AppContext.getContext()).isGoldMember();
		boolean skipTimeView = false;
		String labelTitle = null;
		if ( !showDefaultFligthInfo ) {
			ItineraryLabels departureStatus = flightItem.getDepartureStatus();
			if ( departureStatus != null ) {
				// The status subtitle carries the colour word: RED gives the delayed icon and red
				// time text, GREEN the on-time icon and green text, and anything else keeps the
				// defaults.
				String labelColor = departureStatus.getSubtitle();
				labelTitle = departureStatus.getTitle();
				// A cancel or divert code in the title suppresses the time, terminal and gate
				// output below.
				skipTimeView = ItemTimeUtils.isLxOrDcsnCode(labelTitle);
				if ( "RED".equalsIgnoreCase(labelColor) ) {
					defaultNormalImgResId = R.drawable.widget_plane_delayed;
					normalTextColor =  context.getResources().getColor(R.color.details_red);
				} else if ( "GREEN".equalsIgnoreCase(labelColor) ) {
					defaultNormalImgResId = R.drawable.widget_plane_ontime;
					normalTextColor =  context.getResources().getColor(R.color.details_green);
				}

			}
		}

		rv.setTextViewText(R.id.widget_date_field, formatDate(context, flightItem.getFirstLeg().getStartDate()));
		// description
		rv.setTextViewText(R.id.item_desription_field, flightItem.getFirstLeg().getAirlineCode() + " " + flightItem.getFirstLeg().getFlightNumber()
				+ ", " + context.getString(R.string.general_format_1s_origin_location_code_to_2s_destination_location_code, flightItem.getFirstLeg().getOriginAirportCode()
				, flightItem.getFirstLeg().getDestinationAirportCode()));

		if ( !skipTimeView ) {
			boolean is24HourFormat = !is24HourFormat(context);
			DateFormatter timeFormatter =  is24HourFormat ? getTimeFormatter(context) : getTimeFormatterTertiary(context);
			// The time shown is the scheduled first-leg start unless the member is gold and the
			// flight has a last update, in which case the update time is formatted instead.
			if ( showDefaultFligthInfo || flightItem.getLastUpdate2() == null ) {
				rv.setTextViewText(R.id.item_time_field, timeFormatter.format(flightItem.getFirstLeg().getStartDate()));
			} else {
				rv.setTextViewText(R.id.item_time_field, timeFormatter.format(flightItem.getLastUpdate2()));
			}
			if (is24HourFormat) {
				rv.setTextViewText(R.id.item_time_filed2, getTimeFormatterSecondary(context).format(flightItem.getFirstLeg().getStartDate()));
			} else {
				rv.setViewVisibility(R.id.item_time_filed2, View.GONE);
			}

			// terminal and gate
			if (!StringUtils.isEmpty(flightItem.getFirstLeg().getTerminal())) {
				rv.setTextViewText(R.id.item_description2_field, context.getString(R.string.widget_text_terminal));
				rv.setTextViewText(R.id.item_description3_field, flightItem.getFirstLeg().getTerminal());
				rv.setViewVisibility(R.id.item_description2_field, View.VISIBLE);
				rv.setViewVisibility(R.id.item_description3_field, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.item_description2_field, View.GONE);
				rv.setViewVisibility(R.id.item_description3_field, View.GONE);
			}
			if (!StringUtils.isEmpty(flightItem.getFirstLeg().getOriginGate())) {
				rv.setTextViewText(R.id.item_description4_field, context.getString(R.string.widget_text_gate));
				rv.setTextViewText(R.id.item_description5_field, flightItem.getFirstLeg().getOriginGate());
				rv.setViewVisibility(R.id.item_description4_field, View.VISIBLE);
				rv.setViewVisibility(R.id.item_description5_field, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.item_description4_field, View.GONE);
				rv.setViewVisibility(R.id.item_description5_field, View.GONE);
			}
		} else {
			rv.setTextViewText(R.id.item_time_filed2, "");
			rv.setTextViewText(R.id.item_description2_field, "");
			rv.setTextViewText(R.id.item_description3_field, "");
			rv.setTextViewText(R.id.item_description4_field, "");
			rv.setTextViewText(R.id.item_description5_field, "");

			if ( ItemTimeUtils.isLxCode(labelTitle) ) {
				rv.setTextViewText(R.id.item_time_field, context.getResources().getString(R.string.text_flight_cancelled));
			} else {
				rv.setTextViewText(R.id.item_time_field, context.getResources().getString(R.string.text_flight_diverted));
			}
		}
		// Applied last so the status colour reaches the time fields, unless the item is current
		// and everything is greyed.
		applyItemStyleExtended(context, rv, item, defaultNormalImgResId, defaultDisabledImgResId, normalTextColor);
	}

	/**
	 * Same layout logic as the train filler; the meeting's location must be non-null because its
	 * name is read directly.
	 */
	private void fillMeetingItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		Meeting meetingItem = (Meeting) item;
		// date
		rv.setTextViewText(R.id.widget_date_field, formatDate(context, meetingItem.getDateTime()));
		// description
		rv.setTextViewText(R.id.item_desription_field, StringUtils.nullToEmpty(meetingItem.getTitle()));

		boolean is24HourFormat = !is24HourFormat(context);
		rv.setTextViewText(R.id.item_time_field, (is24HourFormat ? getTimeFormatter(context) : getTimeFormatterTertiary(context)).format(meetingItem.getDateTime()));

		if (is24HourFormat) {
			rv.setTextViewText(R.id.item_time_filed2, getTimeFormatterSecondary(context).format(meetingItem.getDateTime()));
		} else {
			rv.setViewVisibility(R.id.item_time_filed2, View.GONE);
		}

		rv.setTextViewText(R.id.item_description2_field, StringUtils.nullToEmpty(meetingItem.getLocation().getName()));
		rv.setTextViewText(R.id.item_description3_field, "");
		rv.setTextViewText(R.id.item_description4_field, "");
		rv.setTextViewText(R.id.item_description5_field, "");
		applyItemStyleDefault(context, rv, item, R.drawable.widget_meeting, R.drawable.widget_meeting_disabled);
	}

	/**
	 * Check-in and check-out use the short date style only, unlike the car layout, which also
	 * shows times.
	 */
	private void fillHotelItem(Context context, RemoteViews rv, ItineraryItem2 item) {
		HotelItem hotelItem = (HotelItem) item;
		rv.setTextViewText(R.id.item_desription_field, StringUtils.nullToEmpty(hotelItem.getHotelName()));

		// dates
		rv.setTextViewText(R.id.widget_date_title1, context.getString(R.string.widget_text_check_in));
		rv.setTextViewText(R.id.widget_date_field1, formatDate(context, hotelItem.getCheckin()));

		rv.setTextViewText(R.id.widget_date_title2, context.getString(R.string.widget_text_check_out));
		rv.setTextViewText(R.id.widget_date_field2, formatDate(context, hotelItem.getCheckout()));

		applyItemStyle(context, rv, item, R.drawable.widget_hotel, R.drawable.widget_hotel_disabled);
	}

}
