/*
 * Shows a flight reminder dialog for one flight, found through the item key in its arguments.
 * onCreate builds the date and time formatters and binds a polling connector. onCreateView
 * inflates the layout and calls setupReminder, which looks up the flight and binds the title,
 * route, flight number, card and any linked connecting flight, then schedules the alert sound.
 * Only when a flight is found does onCreateView post a status-bar notification. A single handler
 * carries the sound, view-refresh and timer runnables, and updateTimerView re-arms the timer for
 * the next whole minute. onDestroy removes the timer task and unbinds the connector.
 */
package com.welderel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.welderel.base.MainActivity;
import com.welderel.clock.TimeSource;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FlightReminderActivity extends ItemBaseActivity 
{
	static final String TAG = FlightReminderActivity.class.getSimpleName();
	
	/**
	 * Handed to the connector in onCreate through reminderPresenter.bind.
	 */
	private PollingServiceListener callback = new FlightReminderListener(this);
	private DurationFormatter timeSpanFormatter = new DurationFormatter();
	/**
	 * Stays null until onCreate runs, which is why onDestroy checks it before unbinding.
	 */
	private PollingServiceConnector reminderPresenter;
	
	private DateFormatter dateFormatter;
	/**
	 * The three formatters below give 12-hour time, unpadded 24-hour time and the AM/PM marker.
	 * They are built in onCreate from the app locale.
	 */
	private DateFormatter timeFormatter;
	private DateFormatter time24Formatter;
	private DateFormatter ampmFormatter;

	/**
	 * Set by setupReminder or reloadItem, and stays null when the key is missing or no flight
	 * matches. While it is null, getTitleText returns "".
	 */
	private FlightType item;
	private SettingsManager settings;

	/**
	 * The keyguard is enabled once a flight is found, re-enabled in onPause, checked again in
	 * onResume and reset before the flight view is opened.
	 */
	private final KeyguardDisabler lifecycleHelper = new KeyguardDisabler(this);

	final Handler handler = new Handler();
	private final Runnable timerTask = new FlightReminderDrawRunnable(this);

	/**
	 * Returns null for a null location, so a missing origin or destination reaches the blank
	 * checks in bindReminder.
	 */
	private String cityOf(Location loc) 
	{
		return loc == null ? null : loc.getCity();
	}

	private void bindReminder(View view, final FlightType itm) 
	{
		// Only the first leg is shown; an empty legs list makes get(0) throw.
		ItineraryDetail dtl = itm.getLegs().get(0);

		((TextView) view.findViewById(R.id.rem_title_upper)).setText(getTitleText());


		TextView middle = (TextView) view.findViewById(R.id.rem_title_middle);

		final String orig = cityOf(dtl.getOrigin());
		final String dest = cityOf(dtl.getDestination());

		// With both cities this gives the formatted "origin to destination" string, with only one
		// it gives that city, and with neither it gives "". For example, orig "Paris" with a blank
		// dest shows "Paris".
		middle.setText(StringUtils.isNotBlank(orig) ? (StringUtils.isNotBlank(dest) ? (getString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, orig, dest)) : orig):
			(StringUtils.isNotBlank(dest) ? dest : ""));

			((TextView) view.findViewById(R.id.rem_title_lower)).setText(String.format("%s %s", dtl.getCode(), dtl.getCount()));
			// This card uses the field item rather than itm; both callers set item to the same
			// flight before calling.
			final FlightCardItem flightCardItem = new FlightCardItem(view, item, getBaseActivity(), 6);
			flightCardItem.bindCard();

			bindConnections(view, itm);
	}

	private final boolean setupReminder(View view)
	{
		// The result is true only when a flight was found, and onCreateView posts the notification
		// only in that case.
		if (getArguments() != null) 
		{
			final ItineraryItemKey keyObj = getItemKey();
			if (keyObj != null) 
			{
				item = ItineraryLookup.<FlightType>findItemByKeyOfType(FlightType.class, keyObj);
				if (item != null) 
				{
					lifecycleHelper.setKeyguardEnabled(true);
					bindReminder(view, item);
					view.findViewById(R.id.btn_details).setOnClickListener(new FlightReminderClickListener(this));
				}
			} 
		} 
		// The dismiss button and the delayed sound are wired only when a flight is present.
		if (item != null) 
		{
			View v = view.findViewById(R.id.btn_notification_dismiss);
			v.setOnClickListener(new FinishActivityClickListener(this));
			if (isSoundEnabled())
			{
				// The sound is posted 500 ms later on the shared handler rather than played
				// inline.
				handler.postDelayed(new FlightReminderSoundRunnable(this), 500L);
			}
		} 
		return item != null;
	}

	final void scheduleRefresh(final View view)
	{
		// The refresh runs 500 ms later on the same handler, using the view passed in.
		handler.postDelayed(new FlightReminderViewRunnable(this, view), 500L);
	}

	private void bindConnections(View view, final FlightType itm)
	{
		View v = view.findViewById(R.id.view_flight_connections);
		// The section is hidden first, so it stays gone when there is no linked flight or it has
		// no first leg.
		v.setVisibility(View.GONE);
		final FlightType c = ItineraryLookup.findLinkedFlight(itm.getName(), itm);
		if (c != null && c.getFirstLeg() != null)
		{
			final ItineraryDetail dtl = c.getFirstLeg();

			StringBuffer sb = new StringBuffer();
			// This builds the connection line from the reference, count, label and tag. When the
			// count is null, ", " is still appended directly so the separator is kept.
			ServerUrlValidator.appendIfNotNull(sb, dtl.getReference(), " ");
			Integer count = dtl.getCount();
			if (count != null)
			{
				ServerUrlValidator.appendIfNotNull(sb, count.toString(), ", ");
			}
			else
			{
				sb.append(", ");
			}
			ServerUrlValidator.appendIfNotNull(sb, dtl.getLabel(), " ");
			ServerUrlValidator.appendIfNotNull(sb, dtl.getTag(), null);

			setTextOrHide(view, R.id.connection_flight_value, sb.toString());

			// The buffer is reused for the departure line: label, then 12-hour time and AM/PM
			// marker. This line never checks the 24-hour setting, unlike showNotification.
			sb.setLength(0);
			ServerUrlValidator.appendIfNotNull(sb, dtl.getLabel(), " ");
			final Date dep = dtl.getStartDate4();
			if (dep != null)
			{
				final String dt = timeFormatter.format(dep);
				ServerUrlValidator.appendIfNotNull(sb, dt, " ");
				ServerUrlValidator.appendIfNotNull(sb, ampmFormatter.format(dep), null);
			}
			setTextOrHide(view, R.id.connection_departs_value, sb.toString());

			// The layover is truncated to whole minutes and split into days, hours and minutes.
			// For example, 1530 minutes gives 1 day, 90 / 60 = 1 hour and 30 minutes.
			int layoverMiutes = (int) (itm.computeLayoverMillis(c) / DateUtils.MINUTE_IN_MILLIS);

			setTextOrHide(view, R.id.time_between_flights_value, String.format("%s", new DurationFormatter().formatDuration(AppContext.getContext(), 
					layoverMiutes / 1440, 
					(layoverMiutes % 1440) / 60, 
					layoverMiutes % 60)));
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setupReminder, this keeps the current item when the lookup fails and does not rewire
	 * the buttons or the keyguard.
	 */
	final void reloadItem(View view)
	{
		if (getArguments() != null)
		{
			final ItineraryItemKey keyObj = getItemKey();
			if (keyObj != null)
			{
				final FlightType found = ItineraryLookup.<FlightType>findItemByKeyOfType(FlightType.class, keyObj);
				if (found != null)
				{
					item = found;
					bindReminder(view, found);
				}
			}
		}
	}

	final void updateTimerView(View view)
	{
		setTextOrHide(view, R.id.txt_title, Html.fromHtml(getTitleText()));
		// Removing the pending task before posting keeps at most one timer queued.
		handler.removeCallbacks(timerTask);
		final boolean posted = handler.postDelayed(timerTask, millisUntilNextUpdate());
		if (DebugLog.isDebugEnabled())
		{
			DebugLog.logDebug(TAG, "Timer view updated, timer for next update is set: " + posted);
		}
	}

	/**
	 * The view overrides are empty; all binding happens in setupReminder.
	 */
	@Override
	public void initViews(View view) {}

	@Override
	public void initViews(View v, Bundle b) 
	{
	}

	@Override
	public void initListeners(View view) {}


	@Override
	public boolean isRefreshable()
	{
		return true;
	}


	@Override
	protected ScreenDialogHelper createBaseActivityDelegate() 
	{
		final ToggleSettings ts = new ToggleSettings();

		ts.setPrimary(true);
		ts.setSecondary(false);
		return new ScreenDialogHelper(new FragmentHost(this, ts));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The formatters are built from the app context's locale and date order before
		// super.onCreate, so they exist before any binding that uses them.
		Context cxt = AppContext.getContext();
		Locale loc = LocaleUtils.getLocale(cxt);
		int dateOrder = DateUtils2.getDateOrder(cxt, true);

		dateFormatter  = DateUtils2.createStyleFormatter(DateFormatPattern.shortDayMonthDay, loc, dateOrder);
		timeFormatter  = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, loc);
		time24Formatter  = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, loc);
		ampmFormatter  = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, loc);

		super.onCreate(savedInstanceState);
		settings = SettingsManager.getInstance(AppContext.getContext());

		reminderPresenter = new PollingServiceConnector(AppContext.getContext(), handler);
		// The connector is bound with the tablet flag and posts through the shared handler.
		reminderPresenter.bind(callback, isTablet());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView =  inflater.inflate(R.layout.flight_reminder, container, false);

		initViews(rootView, savedInstanceState);
		initListeners(rootView);
		// requestFeature must run before the dialog's content is set, which is why it is called
		// here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// showNotification dereferences item, so it is called only after a successful setup.
		if (setupReminder(rootView))
		{
			showNotification();
		}
		return rootView;
	}

	@Override
	public void onDestroy() 
	{
		if (reminderPresenter != null)
		{
			reminderPresenter.unbind();
		}

		// Removing the timer here stops it from firing after the fragment is destroyed.
		handler.removeCallbacks(timerTask);

		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		// For a retained instance, the dismiss listener is cleared so that destroying the view
		// does not reach onDismiss, which finishes the host activity.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// Dismissing the dialog also finishes the host activity.
		if (getActivity() != null)
		{
			getActivity().finish();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onPause() 
	{
		super.onPause();

		lifecycleHelper.reenableKeyguard();
	}

	@Override
	public void onResume()
	{   
		super.onResume();

		lifecycleHelper.scheduleCheck();
	}

	@Override
	public void onStart()
	{   
		super.onStart();
		// The dialog is sized in onStart, once its window exists.
		sizeDialog();
	}

	private void sizeDialog()
	{
		if (!isTablet())
		{
			final WindowManager.LayoutParams attrParams = getDialog().getWindow().getAttributes();
			// On phones the dialog takes 90% of the stored screen size; for example, a width of
			// 1080 gives 972. Tablets keep the default size.
			attrParams.width = (int)(LocalApplication.screenWidth * .9);
			attrParams.height = (int)(LocalApplication.screenHeight * .9);
			getDialog().getWindow().setAttributes(attrParams);
		}
	}

	@Override
	public void setOrientationState()
	{
		if (isTablet())
		{
			// Tablets follow the user's orientation, while phones are locked to portrait.
			getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		else
		{
			getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private final boolean isSoundEnabled()
	{
		return settings.isFlightSoundEnabled();
	}

	final void playSoundIfEnabled()
	{
		if (isSoundEnabled())
		{
			playSound();
		}
	}

	private void playSound()
	{
		final MediaPlayer p = MediaPlayer.create(AppContext.getContext(), R.raw.wmtone_ogg);
		// Each playback creates its own player, which releases itself once the tone completes.
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mp.release();
			}
		});
		p.start();
	}

	/**
	 * This returns the delay to the next whole minute. For example, at 10:15:42.300 the next
	 * update is at 10:16:00.000, which is 17,700 ms away. Exactly on a boundary the result is
	 * 60,000 ms, and the 60,000 ms fallback also covers a negative difference.
	 */
	private long millisUntilNextUpdate() 
	{
		Calendar now = DateUtils2.getLocalNowCalendar(), next = DateUtils2.cloneCalendar(now);
		next.add(Calendar.MINUTE, 1);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		long result = next.getTimeInMillis() - now.getTimeInMillis();
		if (result < 0L)
		{
			result = 60 * 1000;
		}
		if (DebugLog.isDebugEnabled())
		{
			DebugLog.logDebug(TAG, "Next update in " + result / 1000L + " seconds");
		}
		return result;
	}

	public void showNotification()
	{
		NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = (AppConstants.isKindle())? R.drawable.icon_notification_kindle : R.drawable.icon_notification;

		ItineraryDetail d = item.getLegs().get(0);

		final Context ctx = AppContext.getContext();
		// Under the 24-hour setting the unpadded 24-hour time is used and ampm is "". Otherwise
		// the 12-hour time is paired with its marker.
		final String startTime = DateFormat.is24HourFormat(ctx) ? time24Formatter.format(d.getStartDate4()) : timeFormatter.format(d.getStartDate4()), ampm = DateFormat.is24HourFormat(ctx) ? "" : ampmFormatter.format(d.getStartDate4());
		CharSequence tickerText = getString(R.string.flight_reminder_flight_departs) + " " + startTime + " " + ampm;
		CharSequence contentTitle = String.format("%s %s", d.getCode(), d.getCount());

		// A missing departure status keeps the default text. "LX" gives cancelled text, and any
		// other code accepted by isLxOrDcsnCode gives diverted text.
		final ItineraryLabels status = item.getDepartureStatus();
		final String statusTitle = status == null ? null : status.getTitle();
		if (ItemTimeUtils.isLxOrDcsnCode(statusTitle))
		{
			if ("LX".equalsIgnoreCase(statusTitle))
			{
				tickerText = getResources().getString(R.string.text_flight_cancelled);
			}
			else
			{
				tickerText = getResources().getString(R.string.text_flight_diverted);
			}
		}

		CharSequence contentText = tickerText;

		long when = System.currentTimeMillis(); 

		// The intent opens MainActivity in a new task, carrying FlightViewActivity as the target
		// and this flight's key.
		final Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("OPEN_FROM", "FROM_NOTIFICATION");
		intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", FlightViewActivity.class);
		intent.putExtra("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override", false);
		intent.putExtra("OPEN_FROM", "FROM_NOTIFICATION");
		IntentUtils.putExternalizable(intent, "com.welderel.current_app.ItemBaseActivity.item_id", IntentUtils.createItemKey(item));
		// Request code 0 with FLAG_UPDATE_CURRENT means a later reminder's PendingIntent replaces
		// the extras of an earlier one.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

		builder.setSmallIcon(icon);
		builder.setTicker(tickerText);
		builder.setWhen(when);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);

		// A fixed notification id of 1 means each reminder replaces the previous one in the status
		// bar.
		notificationManager.notify(1, builder.build());
	}

	/**
	 * Carries the same target and key as the notification intent but without the new-task flag. It
	 * resets the keyguard helper before finishing the host activity.
	 */
	public void openFlightView()
	{
		final Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
		intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", FlightViewActivity.class);
		intent.putExtra("OPEN_FROM", "FROM_NOTIFICATION");
		IntentUtils.putExternalizable(intent, "com.welderel.current_app.ItemBaseActivity.item_id", IntentUtils.createItemKey(item));
		startActivity(intent);
		lifecycleHelper.reset();
		getActivity().finish();
	}

	/**
	 * Returns cancelled or diverted text when the departure status matches. Otherwise it returns a
	 * countdown only when departure is 1 to 240 minutes away, and "" in every other case.
	 */
	public String getTitleText() 
	{
		String title = "";

		if (item != null)
		{
			final ItineraryLabels itm = item.getDepartureStatus();
			final String lblTitle = itm == null ? null : itm.getTitle();
			if (ItemTimeUtils.isLxOrDcsnCode(lblTitle))
			{
				// Here the cancelled case is chosen by isLxCode, while showNotification compares
				// against "LX" directly.
				if (ItemTimeUtils.isLxCode(lblTitle))
				{
					title = getResources().getString(R.string.flight_reminder_flight_is_cancelled);
				}
				else
				{
					title = getResources().getString(R.string.flight_reminder_flight_is_diverted);
				}
			}
			else
			{
				final TimeSource dev = settings.getSyncStatus();
				final ItineraryDetail dtl = item.getFirstLeg();
				// utc comes from getEndDate4 and lcl from getStartDate4 of the first leg, and both
				// are measured against the TimeSource from settings.
				final Date utc = dtl.getEndDate4(), lcl = dtl.getStartDate4();

				final long now = dev.currentMillis();
				final Calendar cNow = dev.localCalendar();
				if (utc != null && lcl != null)
				{
					final Calendar c = DateUtils2.getNowCalendar();
					c.setTime(lcl);

					// The flag is 1 when two estimates of the time left differ by more than 10
					// minutes: utc minus device now, and lcl minus the device's local calendar.
					// For example, 30 versus 45 minutes differ by 15, which gives 1 and the
					// "departs soon" text.
					final int epsBy10min = Math.abs((utc.getTime() - now) - (c.getTimeInMillis() - cNow.getTimeInMillis())) > 10 * 60 * 1000 ? 1 : 0;

					// Despite its name, this holds milliseconds until the division below.
					long lTempTimeMinutes = c.getTimeInMillis() - cNow.getTimeInMillis();

					// A positive remainder gets one extra minute before truncation, so it rounds
					// up. For example, 89,500 ms becomes (89,500 + 60,000) / 60,000 = 2 minutes,
					// while non-positive values truncate toward zero.
					if (lTempTimeMinutes > 0)
					{
						lTempTimeMinutes = lTempTimeMinutes + DateUtils.MINUTE_IN_MILLIS;
						lTempTimeMinutes = lTempTimeMinutes/DateUtils.MINUTE_IN_MILLIS;
					}
					else
					{
						lTempTimeMinutes = lTempTimeMinutes/DateUtils.MINUTE_IN_MILLIS;
					}

					// Negative values, and values above the int range, become 0, and 0 shows no
					// countdown.
					int timeNear = ((lTempTimeMinutes <= Integer.MAX_VALUE) && (lTempTimeMinutes >= 0)? (int)lTempTimeMinutes : 0);

					if (timeNear > 0 && timeNear <= 4 * 60)
					{
						// We don't need to display the interval for more than 240 minutes.

						final int ndays = timeNear / (24 * 60);
						// Since timeNear is at most 240 here, ndays is always 0. For example, 135
						// becomes 2 hours and 15 minutes.
						timeNear -= ndays * 24 * 60;

						final int nhours = timeNear / 60;
						timeNear -= nhours * 60;

						if (epsBy10min == 0)
						{
							// The difference between UTC-local time is no longer than 10 minutes.
							title = getString(R.string.flight_reminder_flight_departs_in) + " " + timeSpanFormatter.formatDuration(AppContext.getContext(), 0, nhours, timeNear);
						}
						else
						{
							// When the two estimates disagree, the exact span is written only to
							// the debug log.
							title = getString(R.string.flight_reminder_flight_departs_soon);

							if (DebugLog.isDebugEnabled())
							{
								DebugLog.logDebug(TAG, "More than 10 minutes difference between UTC/Local due time, not displaying time span.");
								DebugLog.logDebug(TAG, "Time span display for local time is: 'Your flight departs in: " + timeSpanFormatter.formatDuration(AppContext.getContext(), 0, nhours, timeNear) + "'");
							}
						}
					}
				}
			}
		}

		return title;
	}
}
