/*
 * Shows the full flight details screen. The flight comes from the item arguments in onCreate, and
 * the activity finishes if there is none. It fills the action bar, flight card and refresh header.
 * The footer keeps only a share button, which can get a bottom popup prompting a share. When
 * alerts are on and the status is not LX or DCSN, a countdown panel shows the time to departure,
 * and updateCountdown reposts countdownTask for each minute boundary. refreshFlight rebinds only
 * when the last-update time or the alert setting has changed. onDestroy drops every pending
 * handler message.
 */
package com.welderel.ui.fragments.flight;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DurationFormatter;
import com.welderel.AppContext;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.clock.TimeSource;
import com.welderel.ui.EnhancedPopupWindow;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class FlightViewFragment extends ItemBaseFragment {

	/**
	 * Package-visible. Set in onCreate from the arguments and replaced by refreshFlight when the
	 * stored flight changes.
	 */
	FlightType flight;

	/**
	 * Last-update time of the bound flight, or 0 when it had none. refreshFlight compares against
	 * it.
	 */
	private long lastDepartureMillis = 0;

	/**
	 * Alert setting captured at the last header bind; a change forces a rebind.
	 */
	private boolean refreshEnabled = false;

	private DurationFormatter timeFormatter = new DurationFormatter();

	private final Runnable countdownTask = new FlightViewRefreshViewRunnable(this);

	/**
	 * The current bottom share popup, or null. It is dismissed before another is built and when
	 * the share alert is used.
	 */
	EnhancedPopupWindow sharePopup;

	public static FlightViewFragment newInstance(final Bundle args) {
		FlightViewFragment fragment = new FlightViewFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * Assumes the host is a RootActivity with a support action bar.
	 */
	private void updateActionBar(final String upperTitle, final String lowerTitle, final int icon) {
		RootActivity activity = (RootActivity) getActivity();
		ActionBar ab = activity.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		ItineraryDetail leg = flight.getLegs().get(0);
		ab.setTitle(upperTitle);
		ab.setSubtitle(lowerTitle);
		ab.setIcon(icon);
	}

	/**
	 * Snapshots the last-update time and the alert setting, then binds the action bar, card and
	 * refresh controls. refreshFlight calls it again on the same view, so it must stay safe to
	 * rerun.
	 */
	private void populateHeader(View view) {

		boolean alertsState = SettingsManager.getInstance(AppContext.getContext()).isFlightAlertEnabled();
		Date departTime = flight.getLastUpdate();
		lastDepartureMillis = departTime == null ? 0 : departTime.getTime();
		this.refreshEnabled = alertsState;

		ItineraryDetail leg = flight.getLegs().get(0);

		hidePrevNext(view);

		updateActionBar(getFormattedString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, leg.getOrigin().getCity(), leg.getDestination()
				.getCity()), joinWithSeparator(" ", leg.getCode(), leg.getCount().toString()), R.drawable.flight_header_icon);

		FlightCardItem item = new FlightCardItem(view, this.flight, getActivity(), 5);
		item.bindCard();

		// On phones the refresh header follows the alert setting. On tablets its visibility is
		// left unchanged.
		if (!isTabletDevice()) {
			if (alertsState) {
				view.findViewById(R.id.header_refresh_panel).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.header_refresh_panel).setVisibility(View.GONE);
			}
		}

		ImageButton refresh = (ImageButton) view.findViewById(R.id.refresh_button);
		if (refresh != null) {
			refresh.setOnClickListener(new FlightViewRefreshListener(this));
		}
	}

	/**
	 * Shows the footer with only the share button visible and offers the share popup anchored to
	 * it. Any footer views that are not found are skipped.
	 */
	private void setupFooter(View view) {

		View footer = view.findViewById(R.id.buttons_footer);

		if (footer != null) {

			footer.setVisibility(View.VISIBLE);

			ImageButton navigate = (ImageButton) footer.findViewById(R.id.get_directions_button);
			ImageView share = (ImageView) footer.findViewById(R.id.btn_share_by_email);

			LinearLayout prevNext = (LinearLayout) footer.findViewById(R.id.prev_next_controls_layout);

			if (prevNext != null) {
				prevNext.setVisibility(View.GONE);
			}

			if (navigate != null) {
				navigate.setVisibility(View.GONE);
			}

			if (share != null) {
				share.setVisibility(View.VISIBLE);
				share.setOnClickListener(new FlightViewShareListener(this));

				showSharePopup(share);
			}
		}

	}

	/**
	 * For a cancelled flight or disabled alerts, the panel is hidden and nothing is rescheduled,
	 * so the minute loop stops. Otherwise the panel follows the countdown text and countdownTask
	 * is reposted, so a blank countdown keeps polling until departure enters the 240-minute
	 * window.
	 */
	final void updateCountdown(View view) {
		if (!isCancelledFlight() && SettingsManager.getInstance(AppContext.getContext()).isFlightAlertEnabled()) {
			String status = getCountdownText();

			if (StringUtils.isBlank(status)) {
				setViewVisibility(view, R.id.flight_countdown_panel, View.GONE);
				getHandler().removeCallbacks(countdownTask);
				getHandler().postDelayed(countdownTask, nextMinuteDelay());
			} else {
				setViewVisibility(view, R.id.flight_countdown_panel, View.VISIBLE);
				setTextOrHide(view, R.id.flight_countdown, Html.fromHtml(status));

				getHandler().removeCallbacks(countdownTask);
				boolean started = getHandler().postDelayed(countdownTask, nextMinuteDelay());

				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(getLogTag(), "Timer view updated, timer for next update is set: " + started);
				}

			}
		} else {
			setViewVisibility(view, R.id.flight_countdown_panel, View.GONE);
		}
	}

	/**
	 * Rebinds when the stored flight has a different or missing last-update time, or when the
	 * alert setting changed since the last bind. A missing stored flight keeps the current views.
	 */
	final void refreshFlight(View view) {
		FlightType fresh = getItem(FlightType.class);
		if (fresh != null) {
			Date upgDepart = fresh.getLastUpdate();
			if (upgDepart == null || upgDepart.getTime() != this.lastDepartureMillis
					|| this.refreshEnabled != SettingsManager.getInstance(AppContext.getContext()).isFlightAlertEnabled()) {
				flight = fresh;
				populateHeader(view);
			}
		}
	}

	/**
	 * Same minute-boundary delay as the reminder: at 59.500 seconds past the minute it returns 500
	 * ms.
	 */
	private long nextMinuteDelay() {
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

	/**
	 * Both LX and DCSN count as cancelled here, compared without regard to case.
	 */
	private boolean isCancelledFlight() {
		ItineraryLabels depStatus = flight.getDepartureStatus();
		return depStatus != null && ("LX".equalsIgnoreCase(depStatus.getTitle()) || "DCSN".equalsIgnoreCase(depStatus.getTitle()));
	}

	@Override
	protected void getViewReferences(View view) {
		view.findViewById(R.id.buttons_footer).setVisibility(View.VISIBLE);
		setupFooter(view);
		view.findViewById(R.id.flight_navigation_header).setVisibility(View.GONE);
		populateHeader(view);
	}

	public void hidePrevNext(final View view) {
		if (!isTabletDevice()) {
			ImageView prev = (ImageView) view.findViewById(R.id.prev_button);
			ImageView next = (ImageView) view.findViewById(R.id.next_button);

			next.setVisibility(View.GONE);
			prev.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismisses any existing popup, then builds a new one only for a visible share view and a held
	 * flight that the manager still wants to prompt. Both times must also be known. Within two
	 * hours either way, the message is "changed" for an LX/DCSN status and "delay" otherwise.
	 * Beyond that, a positive span such as 150 gives "be late" and a negative one such as -150
	 * gives "changed".
	 */
	public void showSharePopup(View share) {

		if (sharePopup != null) {
			sharePopup.dismiss();
		}

		if (share == null || share.getVisibility() != View.VISIBLE || flight == null) {
			return;
		}

		if (!MiscNotificationsManager.getInstance().shouldPromptFlightAlert(flight)) {
			return;
		}

		ItineraryLabels departStatus = flight.getDepartureStatus();
		String statusText = departStatus == null ? null : departStatus.getTitle();

		if (flight.getFirstLegEnd() == null || flight.getStartTime() == null) {
			return;
		}

		int minutesTo = DateUtils2.minutesBetween(flight.getFirstLegEnd(), flight.getStartTime());

		String message;
		if (minutesTo < 2 * 60 && minutesTo > -2 * 60) {
			message = ItemTimeUtils.isLxOrDcsnCode(statusText) ? getString(R.string.share_trip_popup_text_flight_changed) : getString(R.string.share_trip_popup_text_flight_delay);
		} else if (minutesTo > 0) {
			message = getString(R.string.share_trip_popup_text_flight_be_late);
		} else {
			message = getString(R.string.share_trip_popup_text_flight_changed);
		}

		sharePopup = MiscNotificationsManager.getInstance().createBottomPopup(getActivity(), message);
		sharePopup.getContentView().setOnClickListener(new FlightViewShareAlertListener(this));
		sharePopup.setListener(new FlightViewAlertCancelListener(this));

		share.postDelayed(new FlightViewDelayedBindRunnable(this, share), 100);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.flight_view_notification;
	}

	/**
	 * Requests a manual sync only when the network check passes.
	 */
	public void startPolling() {
		if (NetworkUtils.checkNetworkShortToast()) {
			PollingService.requestManualSync(getActivity());
		}
	}

	public FlightType getFlight() {
		return flight;
	}

	/**
	 * Counts only from the start-time option to the time source's local calendar, and passes days
	 * to the formatter, though days is 0 within the 240-minute window. For example, 61 minutes 30
	 * seconds away rounds up to 62 and shows as 1 hour 2 minutes. Outside 1 to 240 minutes it
	 * returns empty.
	 */
	public String getCountdownText() {
		TimeSource timeSource = SettingsManager.getInstance(AppContext.getContext()).getSyncStatus();
		flight.getFirstLeg();
		Date flightTime = ItemTimeUtils.getStartTimeOption(flight, true);

		Calendar localNow = timeSource.localCalendar();

		String status = "";

		if (flightTime != null) {
			Calendar startZ = DateUtils2.getNowCalendar();
			startZ.setTime(flightTime);

			long msecUtc = startZ.getTimeInMillis() - localNow.getTimeInMillis();

			long minutes_l = msecUtc > 0 ? (msecUtc + 60000) / 60000 : msecUtc / 60000;
			int minutes = minutes_l <= Integer.MAX_VALUE && minutes_l >= 0 ? (int) minutes_l : 0;

			if (minutes > 0 && minutes <= 240) {
				int days = minutes / (24 * 60);
				int hours = (minutes - (days * 24 * 60)) / 60;

				int mins = minutes - days * 24 * 60 - hours * 60;

				String depart = getString(R.string.flight_departs_in_countdown);
				status = depart + " " + timeFormatter.formatDuration(AppContext.getContext(), days, hours, mins);
			}
		}

		return status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips the lookup when a flight is already held. When none is found, the host activity
		// finishes.
		if (flight == null) {
			FlightType f = getItem(FlightType.class);
			if (f == null) {
				getActivity().finish();
			} else {
				flight = f;
			}
		}
	}

	public void scheduleCountdown() {
		getHandler().postDelayed(new FlightViewRefreshRunnable(this), 500);
	}

	/**
	 * Removes every callback and message on the handler, including countdownTask and the delayed
	 * refresh.
	 */
	@Override
	public void onDestroy() {
		getHandler().removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Marks the alert as shown only when a popup exists. It then opens the item details and
	 * records the analytic in either case.
	 */
	public void showShareTripPopup() {
		if (sharePopup != null) {
			MiscNotificationsManager.getInstance().markFlightAlertShown(flight);
			sharePopup.dismiss();
		}
		MiscNotificationsManager.getInstance().openItemDetails(getActivity(), flight, true);
		recordAnalytic("ShareTrip Flight Alert");
	}
}
