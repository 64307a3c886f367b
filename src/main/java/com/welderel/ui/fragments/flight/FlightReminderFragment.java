/*
 * Shows a flight reminder as a dialog. It looks up the flight by the item key in its arguments,
 * binds the title, route, flight card and connection panel, and posts a status notification. It
 * can also play a chime. The status line is rebuilt on each minute boundary through updateTask on
 * the fragment's handler. The sync receiver is registered from onStart to onStop, and the keyguard
 * updater is scheduled in onResume and cancelled in onPause. Dismissing the dialog finishes the
 * host activity. Formatters and settings are set up in onCreate and are read by the binding,
 * status and notification code.
 */
package com.welderel.ui.fragments.flight;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DurationFormatter;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.ItineraryLookup;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;
import com.welderel.clock.TimeSource;
import com.welderel.money.NotificationHelper;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.sync.ItineraryNotifier;
import com.welderel.ui.activities.singlepane.FlightViewRootActivity;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FlightReminderFragment extends ItemBaseFragment {
	/**
	 * Set in onCreate and read for the sound preference and the sync time source, so any code
	 * using it must run after onCreate.
	 */
	private SettingsManager settings;

	private DurationFormatter timeFormatter = new DurationFormatter();

	private DateFormatter dateFormat;
	private DateFormatter hour12Format;
	private DateFormatter hour24Format;
	private DateFormatter amPmFormat;

	/**
	 * Armed once a flight is found. It is scheduled in onResume, cancelled in onPause and reset
	 * when the full-screen view opens.
	 */
	private final KeyguardDisabler updater = new KeyguardDisabler(this);
	/**
	 * refreshTitle reposts this task for the next minute boundary, and onDestroy removes it.
	 */
	private final Runnable updateTask = new FlightReminderTitleRunnable(this);
	/**
	 * Non-null only while registered, so the null checks let register and unregister be called
	 * repeatedly without doubling up.
	 */
	private BroadcastReceiver syncReceiver;
	/**
	 * Null until a lookup by the argument key succeeds. Binding, status and notification code all
	 * read it.
	 */
	private FlightType flight;

	/**
	 * Null args leave the fragment without arguments, and setupDetails then finds no flight.
	 */
	public static FlightReminderFragment newInstance(final Bundle args) {
		FlightReminderFragment fragment = new FlightReminderFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	private String cityOf(Location loc) {
		return loc == null ? null : loc.getCity();
	}

	/**
	 * Binds the three header lines from the first leg, then the flight card and the connection
	 * panel. The middle line depends on which cities are non-blank: both give the "origin to
	 * destination" string, one gives that city alone, and none leaves it empty.
	 */
	private void bindView(View view, FlightType flight) {

		// Assumes the flight has at least one leg.
		ItineraryDetail leg = flight.getLegs().get(0);

		TextView title = (TextView) view.findViewById(R.id.rem_title_upper);
		title.setText(getStatusText());

		String middle = "";
		TextView middleTitle = (TextView) view.findViewById(R.id.rem_title_middle);
		String fromCity = cityOf(leg.getOrigin());
		String toCity = cityOf(leg.getDestination());
		if (StringUtils.isNotBlank(fromCity)) {
			if (StringUtils.isNotBlank(toCity)) {
				middle = getString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, fromCity, toCity);
			} else {
				middle = fromCity;
			}
		} else if (StringUtils.isNotBlank(toCity)) {
			middle = toCity;
		}
		middleTitle.setText(middle);

		TextView destinationTitle = (TextView) view.findViewById(R.id.rem_title_lower);
		destinationTitle.setText(String.format("%s %s", leg.getCode(), leg.getCount()));

		// The card reads the field rather than the parameter, but both callers set the field to
		// the same flight just before calling.
		FlightCardItem item = new FlightCardItem(view, this.flight, getActivity(), 6);
		item.bindCard();

		bindConnections(view, flight);

	}

	/**
	 * Starts with the connection panel hidden. It is shown only when a linked flight with a first
	 * leg exists, after the flight, departure and layover rows are filled.
	 */
	private void bindConnections(View view, FlightType flight) {

		View connectionsPanel = view.findViewById(R.id.view_flight_connections);
		connectionsPanel.setVisibility(View.GONE);

		FlightType linkedFlight = ItineraryLookup.findLinkedFlight(flight.getName(), flight);
		if (linkedFlight == null || linkedFlight.getFirstLeg() == null) {
			return;
		}

		ItineraryDetail linkFirstLeg = linkedFlight.getFirstLeg();
		// The row reads "reference count, label tag". When the count is null, a bare ", " is still
		// appended.
		StringBuffer flightBuffer = new StringBuffer();
		TripUtils.appendIfNotNull(flightBuffer, linkFirstLeg.getReference(), " ");
		Integer countLeg = linkFirstLeg.getCount();
		if (countLeg != null) {
			TripUtils.appendIfNotNull(flightBuffer, countLeg.toString(), ", ");
		} else {
			flightBuffer.append(", ");
		}
		TripUtils.appendIfNotNull(flightBuffer, linkFirstLeg.getLabel(), " ");
		TripUtils.appendIfNotNull(flightBuffer, linkFirstLeg.getTag(), null);
		setTextOrHide(view, R.id.connection_flight_value, flightBuffer.toString());

		StringBuffer departsBuffer = new StringBuffer();
		TripUtils.appendIfNotNull(departsBuffer, linkFirstLeg.getLabel(), " ");
		Date start = linkFirstLeg.getStartDate4();
		// The connection time always uses the 12-hour formatter plus the AM/PM marker, whatever
		// the device's 24-hour setting.
		if (start != null) {
			TripUtils.appendIfNotNull(departsBuffer, hour12Format.format(start), " ");
			TripUtils.appendIfNotNull(departsBuffer, amPmFormat.format(start), null);
		}
		setTextOrHide(view, R.id.connection_departs_value, departsBuffer.toString());

		// The layover is split into days, hours and minutes. For example, 1570 minutes gives 1 day
		// (1570/60/24), 2 hours (1570 % 1440 = 130, /60) and 10 minutes (1570 % 60).
		int layoverMins = (int) (flight.computeLayoverMillis(linkedFlight) / DateUtils.MINUTE_IN_MILLIS);
		int layoverDays = layoverMins / 60 / 24;
		int layoverHours = layoverMins % (60 * 24) / 60;
		int layoverMinutes = layoverMins % 60;

		String departIn = String.format("%s", new DurationFormatter().formatDuration(AppContext.getContext(), layoverDays, layoverHours,
				layoverMinutes));
		setTextOrHide(view, R.id.time_between_flights_value, departIn);
		connectionsPanel.setVisibility(View.VISIBLE);

	}

	/**
	 * Any pending updateTask is removed before reposting, so only one refresh stays queued. The
	 * delay makes it fire on the next minute boundary.
	 */
	final void refreshTitle(View view) {
		setTextOrHide(view, R.id.txt_title, Html.fromHtml(getStatusText()));
		getHandler().removeCallbacks(updateTask);
		boolean started = getHandler().postDelayed(updateTask, millisUntilNextMinute());

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getLogTag(), "Timer view updated, timer for next update is set: " + started);
		}
	}

	/**
	 * Returns whether a flight is now held. The details button and keyguard arming depend on a
	 * successful lookup here. The dismiss button and the chime, posted 500 ms later, need only a
	 * held flight.
	 */
	private final boolean setupDetails(View v) {
		if (getArguments() != null) {
			ItineraryItemKey key = getItemKey();
			if (key != null) {
				flight = ItineraryLookup.findItemByKeyOfType(FlightType.class, key);
				if (flight != null) {
					updater.setKeyguardPending(true);
					bindView(v, flight);
					v.findViewById(R.id.btn_details).setOnClickListener(new FlightReminderButtonListener(this));
				}
			}
		}

		// Checked outside the lookup, so a flight held from an earlier lookup still gets the
		// dismiss button and chime.
		if (flight != null) {
			v.findViewById(R.id.btn_notification_dismiss).setOnClickListener(new FlightReminderDismissListener(this));
			if (shouldPlaySound()) {
				getHandler().postDelayed(new ReminderSoundRunnable(this), 500);
			}
		}

		return flight != null;
	}

	final void scheduleRefresh(View v) {
		getHandler().postDelayed(new FlightReminderViewRunnable(this, v), 500);
	}

	/**
	 * Re-reads the flight by the same argument key and rebinds it. A failed lookup keeps the
	 * previous flight and views unchanged.
	 */
	final void reloadFromArguments(View view) {
		Bundle args = getArguments();
		if (args != null) {
			ItineraryItemKey key = getItemKey();
			if (key != null) {
				FlightType txt = ItineraryLookup.findItemByKeyOfType(FlightType.class, key);
				if (txt != null) {
					flight = txt;
					bindView(view, txt);
				}
			}
		}
	}

	/**
	 * Only broadcasters holding the general permission reach this receiver. The new Handler
	 * belongs to the calling thread, which is the main thread when called from onStart.
	 */
	private void registerSyncReceiver() {
		if (syncReceiver == null) {
			syncReceiver = new FlightReminderSyncReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
			getActivity().registerReceiver(syncReceiver, filter, AppConstants.getGeneralPermission(getActivity()), new Handler());
		}
	}

	private void unregisterSyncReceiver() {
		if (syncReceiver != null) {
			IntentUtils.unregisterReceiverSafely(getActivity(), syncReceiver);
			syncReceiver = null;
		}
	}

	/**
	 * On phones the dialog is sized to 90% of the screen each way, so a 1920 by 1080 screen gives
	 * 1728 by 972. Tablets keep the default size.
	 */
	private void resizeDialog() {
		if (!isTabletDevice()) {
			final int h = (int) (0.9 * LocalApplication.screenHeight);
			final int w = (int) (0.9 * LocalApplication.screenWidth);

			if (getDialog() != null && getDialog().getWindow() != null) {
				getDialog().getWindow().setLayout(w, h);
			}
		}
	}

	/**
	 * Returns the milliseconds to the next whole minute. At 10:15:42.300 the target is
	 * 10:16:00.000, which gives 17700 ms. A negative result falls back to a full minute.
	 */
	private long millisUntilNextMinute() {
		Calendar now = DateUtils2.getLocalNowCalendar();
		Calendar at = DateUtils2.cloneCalendar(now);
		at.add(Calendar.MINUTE, 1);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		long delta = at.getTimeInMillis() - now.getTimeInMillis();
		if (delta < 0) {
			delta = 60000L;
		}

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getLogTag(), "Next update in " + delta / 1000 + " seconds");
		}

		return delta;
	}

	private final boolean shouldPlaySound() {
		return settings.isFlightSoundEnabled();
	}

	/**
	 * Re-checks the sound preference when called, so a setting changed since binding is respected.
	 */
	final void playSoundIfEnabled() {
		if (shouldPlaySound()) {
			playChime();
		}
	}

	/**
	 * Each call creates a new player, which releases itself when playback completes.
	 */
	private void playChime() {
		MediaPlayer player = MediaPlayer.create(AppContext.getContext(), R.raw.wmtone_ogg);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * The no-title feature is requested on the dialog window before binding. The notification is
	 * posted only when a flight was found.
	 */
	@Override
	protected void getViewReferences(View view) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (setupDetails(view)) {
			showNotification();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.flight_reminder;
	}

	/**
	 * Posts a notification for the first leg. The text gives the departure time in the device's
	 * 12- or 24-hour style. A status accepted by isLxOrDcsnCode replaces it: exactly "LX" gives
	 * the cancelled text, and any other accepted code gives the diverted text.
	 */
	public void showNotification() {

		int icon = AppConstants.isKindle() ? R.drawable.icon_notification_kindle : R.drawable.icon_notification;

		ItineraryDetail leg = flight.getLegs().get(0);

		Context context = AppContext.getContext();

		String time = !DateFormat.is24HourFormat(context) ? hour12Format.format(leg.getStartDate4()) : hour24Format.format(leg.getStartDate4());
		String amPm = !DateFormat.is24HourFormat(context) ? amPmFormat.format(leg.getStartDate4()) : "";
		CharSequence contentText = getString(R.string.flight_reminder_flight_departs) + " " + time + " " + amPm;

		ItineraryLabels departureStatus = flight.getDepartureStatus();
		String statusTitle = departureStatus == null ? null : departureStatus.getTitle();
		if (ItemTimeUtils.isLxOrDcsnCode(statusTitle)) {
			if ("LX".equalsIgnoreCase(statusTitle)) {
				contentText = getResources().getString(R.string.text_flight_cancelled);
			} else {
				contentText = getResources().getString(R.string.text_flight_diverted);
			}
		}

		CharSequence contentTitle = String.format("%s %s", leg.getCode(), leg.getCount());

		long when = System.currentTimeMillis();

		// With request code 0 and FLAG_UPDATE_CURRENT, a later content intent replaces the extras
		// of an earlier one.
		Intent intent = new Intent(getActivity(), FlightViewRootActivity.class);

		IntentUtils.putExternalizable(intent, "com.welderel.current_app.ItemBaseActivity.item_id", IntentUtils.createItemKey(flight));
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent intentShare = new Intent(getActivity(), FlightViewRootActivity.class);
		intentShare.putExtra("has_options_menu_key", true);
		intentShare.putExtra("is_share", true);
		intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		IntentUtils.putExternalizable(intentShare, "com.welderel.current_app.ItemBaseActivity.item_id", IntentUtils.createItemKey(flight));
		// a distinct request code keeps the share intent from overwriting the extras of the content intent
		PendingIntent piShare = PendingIntent.getActivity(context, 1, intentShare, PendingIntent.FLAG_UPDATE_CURRENT);

		String eventId = ItineraryNotifier.identity(flight.getName());

		// Ticker and message carry the same text, and FLAG_AUTO_CANCEL removes the notification
		// when it is tapped.
		Bundle data = new Bundle();
		data.putString("content_title_key", contentTitle.toString());
		data.putString("ticker_text_key", contentText.toString());
		data.putString("content_message_key", contentText.toString());
		data.putInt("small_icon_key", icon);
		data.putLong("when_key", when);
		data.putInt("notification_flags_key", Notification.FLAG_AUTO_CANCEL);

		NotificationHelper notificationHelper = new NotificationHelper(getActivity());
		notificationHelper.showActionNotification(data, pi, piShare, eventId);

	}

	/**
	 * Opens the full flight view, resets the keyguard updater, clears the notification and
	 * finishes the host activity, which ends the reminder.
	 */
	public void openFullScreen() {
		Intent i = new Intent(getActivity(), FlightViewRootActivity.class);
		i.putExtra("has_options_menu_key", true);
		IntentUtils.putExternalizable(i, "com.welderel.current_app.ItemBaseActivity.item_id", IntentUtils.createItemKey(flight));
		startActivity(i);
		updater.reset();
		NotificationHelper notificationHelper = new NotificationHelper(getActivity());
		notificationHelper.clearNotification();
		getActivity().finish();
	}

	/**
	 * Returns empty when there is no flight. A cancelled or diverted status gives the matching
	 * message. Otherwise it gives "departs in" with hours and minutes when departure is 1 to 240
	 * minutes away, and empty for any other span.
	 */
	public String getStatusText() {

		if (flight == null) {
			return "";
		}

		String status = "";

		ItineraryLabels flightStatus = flight.getDepartureStatus();
		String statusText = flightStatus == null ? null : flightStatus.getTitle();

		if (ItemTimeUtils.isLxOrDcsnCode(statusText)) {
			status = ItemTimeUtils.isLxCode(statusText) ? getResources().getString(R.string.flight_reminder_flight_is_cancelled) : getResources().getString(
					R.string.flight_reminder_flight_is_diverted);
			return status;
		} else {

			TimeSource timeSource = settings.getSyncStatus();
			ItineraryDetail leg = flight.getFirstLeg();
			Date flightTime = leg.getEndDate4();
			Date startTime = leg.getStartDate4();

			long now = timeSource.currentMillis();
			Calendar localNow = timeSource.localCalendar();

			if (flightTime != null && startTime != null) {
				Calendar startZ = DateUtils2.getNowCalendar();
				startZ.setTime(startTime);
				// Two countdowns are compared. One runs from the time source's millis to the leg's
				// end date, the other from its local calendar to the start date. If they differ by
				// more than ten minutes, a generic "departs soon" is shown instead of a span.
				long msecUtc = flightTime.getTime() - now;
				long msecLocal = startZ.getTimeInMillis() - localNow.getTimeInMillis();
				boolean hasTuningError = Math.abs(msecUtc - msecLocal) > (10 * 60 * 1000);

				// Positive spans round up to the next minute: 90000 ms gives (90000 + 60000) /
				// 60000 = 2. Non-positive spans and values beyond int range become 0, which shows
				// nothing.
				long minutes_l = msecLocal > 0 ? (msecLocal + 60000) / 60000 : msecLocal / 60000;
				int minutes = minutes_l <= Integer.MAX_VALUE && minutes_l >= 0 ? (int) minutes_l : 0;

				// Days is always 0 within this window. For example, 135 minutes gives 2 hours and
				// 15 minutes.
				if (minutes > 0 && minutes <= 240) {
					int days = minutes / (24 * 60);
					int hours = (minutes - (days * 24 * 60)) / 60;

					int mins = minutes - days * 24 * 60 - hours * 60;

					if (hasTuningError) {
						status = getString(R.string.flight_reminder_flight_departs_soon);

						if (DebugLog.isDebugEnabled()) {
							DebugLog.logDebug(getLogTag(), "More than 10 minutes difference between UTC/Local due time, not displaying time span.");
							DebugLog.logDebug(getLogTag(),
									"Time span display for local time is: 'Your flight departs in: " + timeFormatter.formatDuration(AppContext.getContext(), 0, hours, mins) + "'");
						}
					} else {
						status = getString(R.string.flight_reminder_flight_departs_in) + " " + timeFormatter.formatDuration(AppContext.getContext(), 0, hours, mins);
					}
				}
			}
		}
		return status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The formatters use the app context's locale and date order. hour12Format and amPmFormat
		// feed the connection row and the notification; hour24Format is used only for the
		// notification in 24-hour mode.
		Locale locale = LocaleUtils.getLocale(AppContext.getContext());
		int dateOrder = DateUtils2.getDateOrder(AppContext.getContext(), true);
		this.dateFormat = DateUtils2.createStyleFormatter(DateFormatPattern.shortDayMonthDay, locale, dateOrder);
		this.hour12Format = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
		this.hour24Format = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, locale);
		this.amPmFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
		super.onCreate(savedInstanceState);

		settings = SettingsManager.getInstance(AppContext.getContext());

	}

	/**
	 * Removes the pending title refresh so it cannot run after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		getHandler().removeCallbacks(updateTask);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// For a retained instance, the dismiss listener is cleared first, so tearing down the view
		// does not reach onDismiss and finish the activity.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	/**
	 * Dismissing the reminder finishes its host activity while the fragment is still attached.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (getActivity() != null) {
			getActivity().finish();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onPause() {
		super.onPause();
		updater.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		updater.schedule();
	}

	@Override
	public void onStart() {
		super.onStart();
		resizeDialog();
		registerSyncReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterSyncReceiver();
	}
}
