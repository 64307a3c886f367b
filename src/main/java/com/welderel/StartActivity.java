/*
 * Runs the app's start dashboard. It decides whether the user must first sign in, bind a Facebook
 * account or confirm marketing messages, starts background sync services once per application
 * instance, and routes incoming deep links to trip or hotel screens. onCreate builds the
 * three-page pager and the gold-dependent UI. onResume does the one-time link and intent handling,
 * guarded by the initialized flag, and onActivityResult closes the loop for screens started
 * through launchForResult. The waitingForResult and resultReceived flags are shared by these
 * callbacks so that link handling and screen tracking wait until an awaited result arrives, while
 * gold state is cached in goldActive and refreshed from onStart and from a settings receiver
 * registered between onStart and onStop.
 */
package com.welderel;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.HotelDeepLinkParser;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.facebook.utils.FacebookHelper;
import com.welderel.hotelbooking.HotelBookingActivity;
import com.welderel.hotelbooking.HotelDetailsActivity;
import com.welderel.hotelbooking.HotelResultsActivity;
import com.welderel.notifications.ItineraryItemKey;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.LogDatabase;
import com.welderel.utils.AppLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.display.DisplayInfo;
import com.welderel.utils.display.DisplayFactory;
import com.welderel.utils.variant.MainVariantHolder;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StartActivity extends BaseActivity implements OnPageChangeListener {
    /**
     * Page indicator image ids, indexed by pager position, so entry 0 is highlighted when page 0
     * is selected; the array length sets how many indicators onPageSelected updates.
     */
    private static final int[] pageIndicatorIds = new int[] {
            R.id.page1, R.id.page2, R.id.page3};
    /**
     * Pager page view ids in position order; onRestoreInstanceState finds a page's position by its
     * index here, so the order must match pageIndicatorIds.
     */
    static final int[] pageIds = new int[] {
            R.id.start_activity_page_1,
            R.id.start_activity_page_2,
            R.id.start_activity_page_3,
    };
    static final String TAG = StartActivity.class.getCanonicalName();
    /**
     * Static, so a parsed link outlives this activity instance within the process; onResume sets
     * it when the intent carries a link-url extra and clears it once a branch has routed the link,
     * while link types without a matching branch stay stored here.
     */
    private static HotelDeepLinkParser pendingDeepLink = null;

    private ViewPager pager;
    private PollingServiceConnector syncObserver;
    private GoldStatusChangeBroadcastReceiver goldStatusReceiver;

    View page1View;
    View page2View;
    View page3View;
    Handler handler = new Handler();
    /**
     * Gold state last applied by updateGoldUi; onStart and the settings receiver compare it with
     * the current setting to decide whether the UI must be rebuilt.
     */
    boolean goldActive = false;
    /**
     * True from launchForResult until onResume sees a delivered result; it is also saved in the
     * instance state, so a recreated activity keeps waiting instead of handling links or launching
     * the same screen again.
     */
    private boolean waitingForResult = false;
    /**
     * Set by onActivityResult; together with waitingForResult it tells onResume that the awaited
     * screen has returned.
     */
    private boolean resultReceived = false;
    /**
     * Limits the link and intent handling in onResume to one run per activity instance; onCreate
     * resets it to false.
     */
    private boolean initialized = false;
    /**
     * Listener handed to the sync connector in onStart each time the activity becomes visible.
     */
    private PollingServiceListener statusListener = new StartActivitySyncListener(this);

    AdView adView;

    /**
     * Run activity for result, set waiting for result flag.
     * @param data intent to start activity for result
     * @param requestCode request code to use with intent on started activity will return
     */
    private void launchForResult(Intent data, int requestCode) {
        // Both flags are reset here so onResume can tell, once onActivityResult sets
        // resultReceived, whether the launched screen has returned; until then onResume skips link
        // handling and screen tracking.
        waitingForResult = true;
        resultReceived = false;
        startActivityForResult(data, requestCode);
    }

    /**
     * Picks at most one follow-up screen in priority order: sign-in when signed out (request 10),
     * the Facebook binding screen when its popup flag is set (request 11), then the
     * marketing-messages confirmation (request 6). onActivityResult handles these three request
     * codes, so they must stay in step with its switch. When the user is signed in and no flag is
     * set, nothing is launched and the dashboard stays.
     */
    private void routeToNextScreen(boolean suppressMessage) {
        final AppSettings sess = AppSettings.getInstance(getBaseContext());

        if (!sess.isSignedIn()) {
            final Intent login = new Intent(this, SignInActivity.class);
            // The flag is passed on so the sign-in screen can control its credentials-changed
            // message.
            login.putExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", suppressMessage);
            launchForResult(login, 10);
        } else if (sess.isFacebookPopupActive()) {
            final Intent intent = new Intent(this, BindWmAccountToFacebookActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the binding screen is already in the task, the
            // activities above it are closed and it is brought forward instead of a second copy
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            launchForResult(intent, 11);
        } else if (sess.isMmsgActivityPending2()) {
            final Long marketingStatus = sess.getUserProfile().getRelevantMarketingMessagesFlags();
            // The confirmation is shown only when the value is present and exactly zero; for
            // example null or 5 both skip the screen and clear the pending flag instead, so the
            // check does not repeat on the next call. The null check must come first because
            // comparing the Long with 0L unboxes it.
            final boolean showMessages = marketingStatus != null &&
                    marketingStatus == 0L;
            if (showMessages) {
                final Intent showMsg = new Intent(this, MarketingMessagesConfirmationActivity.class);
                showMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchForResult(showMsg, 6);
            } else {
                sess.clearMmsgActivityPending();
            }
        }
    }

    /**
     * Used on sign-out and on lost credentials: resets the application session, optionally
     * dropping trip data, routes to sign-in or another pending screen, and then broadcasts a
     * widget refresh so home-screen widgets reflect the new state.
     */
    private void notifyDataUpdated(boolean clearTripData, boolean suppressMessage) {
        final LocalApplication app = getLocalApplication();
        app.resetSession(clearTripData);
        routeToNextScreen(suppressMessage);

        AppLog.info("~~notifyDataUpdated");
        app.sendBroadcast(new Intent("com.welderel.action.WIDGET_UPDATE_ALL"));
    }

    /**
     * reschedulePolling is true after a successful sign-in result and false on start-up. On the
     * first call per application instance, a signed-in user gets a first sync or a sync check plus
     * a full reschedule, and the remote-files service starts either way. Later calls act only when
     * reschedulePolling is true, and a null application also falls to that later branch.
     */
    void startServices(final boolean reschedulePolling) {
        final LocalApplication app = getLocalApplication();
        if (app != null && !app.isSuspended()) {
            // services are started once per application instance
            app.setSuspended(true);
            try {
                if (AppSettings.getInstance(getBaseContext()).isSignedIn()) {
                    if (reschedulePolling) {
                        PollingService.requestFirstSync(this);
                    } else {
                        PollingService.requestCheckSync(this);
                    }
                    startService(new Intent("com.welderel.action.RESCHEDULE_ALL"));
                }
                startService(new Intent(RemoteFilesSyncService.class.getName()));
            } catch (Exception e) {
                app.setSuspended(false);
                AppLog.error("Failed to initialize services", e);
            }
        } else if (reschedulePolling) {
            PollingService.requestFirstSync(this);
            startService(new Intent("com.welderel.action.RESCHEDULE_ALL"));
        }
    }

    /**
     * Read by the settings receiver, which compares it with goldActive.
     */
    boolean hasGoldSubscription() {
        return AppSettings.getInstance(this).isGold();
    }

    /**
     * Does nothing unless animations are enabled in settings and the layout contains the
     * background image.
     */
    void startBackgroundAnimation() {
        if (AppSettings.getInstance(getBaseContext()).areAnimationsEnabled()) {
            final ImageView background = (ImageView) findViewById(R.id.image_anim);
            if (background != null) {
                final DisplayInfo screenSize = DisplayFactory.getDisplayInfo(this);
                // scroll the background across its full width, minus the visible screen width
                final int distance = getResources().getDrawable(R.drawable.dashboard_background).getIntrinsicWidth()
                        - screenSize.widthPixels - 1;
                // Worked example: a 1600 px wide background on a 480 px screen gives 1600 - 480 -
                // 1 = 1119 px, covered in 60 seconds at constant speed and restarted without end.
                final Animation animation = new TranslateAnimation(0.0F, distance, 0.0F, 0.0F);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(60000L);
                animation.setRepeatCount(Animation.INFINITE);
                // The start is posted through the activity's handler with a 300 ms delay instead
                // of being applied at once.
                handler.postDelayed(new StartAnimationRunnable(this, background, animation), 300L);
            }
        }
    }

    /**
     * Shows a fresh banner for non-gold users and removes any banner for gold users. A previous ad
     * view is detached first, only if it is still a child of this container, and the field is
     * cleared before being replaced, so this method holds at most one banner at a time.
     */
    void setupAdView() {
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.add_mob_container);
        if (adLayout != null) {
            if (!AppSettings.getInstance(this).isGold()) {
                final AdRequest request = new AdRequest();
                AppLog.trace();
                AppLog.debug("setAddMob()");
                final AdView oldAdView = adView;
                if (oldAdView != null) {
                    if (oldAdView.getParent() == adLayout) {
                        adLayout.removeView(oldAdView);
                    }
                    oldAdView.a();
                    adView = null;
                }
                adView = new AdView(this, AdSize.b, "YOUR_AD_UNIT_ID");
                adLayout.setVisibility(View.VISIBLE);
                adLayout.addView(adView);
                adView.loadAd(request);
            } else {
                adLayout.setVisibility(View.GONE);
                final AdView oldAdView = adView;
                if (oldAdView != null) {
                    if (oldAdView.getParent() == adLayout) {
                        adLayout.removeView(oldAdView);
                    }
                    oldAdView.a();
                    adView = null;
                }
            }
        }
    }

    /**
     * Clearing the field lets onStart register a new receiver the next time the activity starts; a
     * second call finds null and does nothing.
     */
    private void unregisterGoldReceiver() {
        if (goldStatusReceiver != null) {
            IntentUtils.unregisterReceiverSafely(this, goldStatusReceiver);
            goldStatusReceiver = null;
        }
    }

    /**
     * Applies the gold or non-gold look: flight-status icon and label, title image, spacer
     * visibility and, for gold, banner removal. It then rebinds the menu buttons. Any exception,
     * such as one from a missing view, is logged as a warning and skips the steps after it.
     */
    final void updateGoldUi() {
        // update UI with/without gold
        try {
            // Initialize services UI objects
            ImageView servicesIconFlightStatus = (ImageView) findViewById(R.id.services_icon_flightstatus);
            ImageView title = (ImageView) findViewById(R.id.logo);
            TextView servicesTextFlightStatus = (TextView) findViewById(R.id.services_text_flightstatus);
            int titleDrawableId;
            int drawableId;
            int stringId;
            int goneOrNot;
            // The assignment inside the condition makes goldActive record the state this method
            // applies, which is what onStart and the receiver compare against.
            if (goldActive = AppSettings.getInstance(this).isGold()) {
                goneOrNot = View.VISIBLE;
                drawableId = R.drawable.services_icon_flightstatus;
                stringId = R.string.service_flight_status;
                titleDrawableId = R.drawable.main_title_gold;

                final LinearLayout adLayout = (LinearLayout)findViewById(R.id.add_mob_container);
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                    final AdView rAdView = adView;
                    if (rAdView != null) {
                        if (rAdView.getParent() == adLayout) {
                            adLayout.removeView(rAdView);
                        }
                        rAdView.a();
                        adView = null;
                    }
                }
            } else {
                goneOrNot = View.GONE;
                // When the label view's tag is "land", the shorter flight-alerts string is used;
                // any other tag, including none, selects the combined status-and-alerts string.
                if ("land".equals(servicesTextFlightStatus.getTag())) {
                    stringId = R.string.service_flight_alerts;
                } else {
                    stringId = R.string.service_flight_status_and_alerts;
                }
                titleDrawableId = R.drawable.main_title;
                drawableId = R.drawable.services_icon_flightstatus_dis;
            }
            // control spacer visibility
            final int[] spacerIds = new int[] {
                    R.id.dashboard_line_spacer,
                    R.id.dashboard_title_spacer1, R.id.dashboard_title_spacer2, R.id.dashboard_title_spacer3, };
            // Spacers are visible only with gold; missing spacer views are skipped, so a layout
            // may omit any of them.
            for (int i = 0; i < spacerIds.length; i++) {
                final View spacer = findViewById(spacerIds[i]);
                if (spacer != null) {
                    spacer.setVisibility(goneOrNot);
                }
            }
            servicesIconFlightStatus.setImageResource(drawableId);
            title.setImageResource(titleDrawableId);
            servicesTextFlightStatus.setText(stringId);
            // Rebinding is needed because the flight-status button opens FlightStatusActivity with
            // gold and BillingActivity without it.
            setupMenuItems();
        } catch (Exception e) {
            AppLog.warn("failed on setup gold UI: " +e.getMessage());
        }
    }

    /**
     * viewIds and cls are parallel arrays: the button at index i opens the activity at index i, so
     * an entry added to one must go at the same position in the other. Both hold 11 entries. A
     * missing button view throws a NullPointerException that is caught and logged, leaving the
     * later buttons without listeners.
     */
    final void setupMenuItems() {
        try {
            int index = 0;
            final int[] viewIds = new int[] {
                    R.id.service_bookhotel,
                    R.id.service_carbooking,
                    R.id.service_limo,
                    R.id.service_flight_search, R.id.service_flightstatus,
                    R.id.service_weather, R.id.service_currency, R.id.service_travelnotification,
                    R.id.service_settings, R.id.service_about, R.id.service_widget,
            };
            final Class<?>[] cls = new Class<?>[] {
                    HotelBookingActivity.class,
                    CarSearchActivity.class,
                    LimoReservationActivity.class,
                    FlightSearchActivity.class,
                    AppSettings.getInstance(this).isGold() ? FlightStatusActivity.class : BillingActivity.class,
                    WeatherActivity.class,
                    CurrencyConverterActivity.class,
                    NotificationsSettingsWrapperActivity.class,
                    SettingsWrapperActivity.class,
                    AboutActivity.class,
                    WidgetScreenActivity.class,
            };
            for (; index < viewIds.length; index++) {
                final View v = findViewById(viewIds[index]);
                final Class<?> whereFrom = cls[index];
                // A null class entry leaves its button without a listener.
                if (whereFrom != null) {
                    final View.OnClickListener listener = new ServiceClickListener(this, whereFrom);
                    v.setOnClickListener(listener);
                }
            }
            // Feedback and My Trips use their own listeners instead of the table above.
            final View.OnClickListener feedbackListener = new FeedbackClickListener(this);
            findViewById(R.id.service_feedback).setOnClickListener(feedbackListener);
            final View.OnClickListener myTrips = new MyTripsClickListener(this);
            findViewById(R.id.my_trips).setOnClickListener(myTrips);
        } catch (Exception e) {
            AppLog.warn("failed on init menu items: "+ e.getMessage());
        }
    }

    /**
     * Counts itineraries that are neither cancelled nor past relative to the sync status date, not
     * the device clock. Zero shows the no-upcoming text and one the single-trip text, while three
     * gives "3 " followed by the plural string. A null trip list or null date also leaves the
     * no-upcoming text.
     */
    final void updateTripStatus() {
        final Date today = AppSettings.getInstance(getBaseContext()).getSyncStatus().currentDate();
        final String statusStaticString = getString(R.string.no_upcoming_trips);
        String statusString = statusStaticString;
        final List<Itinerary> items = TripRepository.getTrips();
        int tripsSize = 0;
        if (items != null && today != null) {
            for (Itinerary item : items) {
                if (!item.isCancelled() && !item.isPast(today)) {
                    tripsSize++;
                }
            }
            if (tripsSize == 1) {
                statusString = getString(R.string.one_upcoming_trip);
            } else if (tripsSize > 1) {
                statusString = String.format("%d %s", tripsSize, getString(R.string.upcoming_trips));
            }
        }
        setViewText(R.id.txt_trip_status, statusString);
    }

    /**
     * Highlights the indicator at the selected position and idles the others; a position outside 0
     * to 2, such as -1, leaves all three idle.
     */
    @Override
    public final void onPageSelected(final int position) {
        for (int i = 0; i < pageIndicatorIds.length; i++) {
            if (i == position) {
                ((ImageView) findViewById(pageIndicatorIds[i])).setImageResource(R.drawable.dashboard_scroll_selected);
            } else {
                ((ImageView) findViewById(pageIndicatorIds[i])).setImageResource(R.drawable.dashboard_scroll_idle);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Send feedback email
     */
    public final void sendFeedbackEmail() {
        // The application context is used for both the network check and the toast.
        final Context context = AppContext.getContext();
        if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // ACTION_SENDTO with a mailto URI targets mail apps only; the subject is the
                // feedback title with the app version name appended directly.
                final Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.feedback_email_title) + AppSettings.getInstance(this).getVersionName());
                intent.setData(Uri.parse("mailto:feedback@mail.example"));
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getString(R.string.feedback_email_title) + AppSettings.getInstance(this).getVersionName());
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
                startActivity(intent);
            }
            // The feedback screen is tracked whichever path was taken, but not when the network is
            // down.
            getActivityHelper().trackScreen(getLocalApplication(), "Feedback");
        }
    }

    /**
     * The request codes match routeToNextScreen: 6 for marketing messages, 10 for sign-in and 11
     * for Facebook binding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set first so the onResume that follows sees the result as delivered and leaves the
        // waiting state.
        resultReceived = true;
        super.onActivityResult(requestCode, resultCode, data);
        if (AppLog.isDebugEnabled()) {
            AppLog.debug("Activityresult: ActivityCode: " + requestCode + " Result code: " + resultCode);
        }

        switch (requestCode) {
            case 6:
                // when the marketing messages dialog closes - we exit the app
                finish();
                break;
            case 10:
            case 11:
                // Cancelling sign-in or Facebook binding closes the dashboard. On success the
                // login is recorded, login state is initialized and services start with
                // rescheduling, which requests a first sync even when services already run.
                if (resultCode == RESULT_OK) {
                    AppSettings.getInstance(getBaseContext()).setWasLoggedIn(true);
                    LoginUtils.initialize(getBaseContext());
                    startServices(true);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the pager and dashboard UI on every creation. Facebook initialization and the
     * start-up services task run only on a fresh start, or when the INITIATE_SERVICES extra asks
     * for the task.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Created here and bound in onStart; onDestroy unbinds it.
        syncObserver = new PollingServiceConnector(this, handler);

        AppLog.debug("StartActivity::onCreate()-> invoked. ");

        setContentView(R.layout.start);

        final Intent intent = getIntent();
        // repeat_run exists only in a saved state written by onSaveInstanceState, so it is false
        // on a fresh launch and true after recreation.
        boolean repeatRun = icicle != null && icicle.getBoolean("repeat_run", false);
        // Restoring this flag keeps a recreated activity from handling links while a launched
        // screen is still open.
        waitingForResult = icicle != null && icicle.getBoolean("waiting_for_activity_result", false);
        resultReceived = false;
        initialized = false;

        // The extra also serves as the suppress-message flag passed to the services task.
        final boolean suppressMessage =
                intent.getBooleanExtra("INITIATE_SERVICES", false);
        // Cleared on the activity's intent once read, so later reads of the same intent see false.
        if (suppressMessage) {
            intent.putExtra("INITIATE_SERVICES", false);
        }

        pager = (ViewPager) findViewById(R.id.horizontal_pager);
        pager.setRemoveViews(false);

        // Load pager views from XML
        page1View = pager.findViewById(R.id.start_activity_page_1);
        page2View = pager.findViewById(R.id.start_activity_page_2);
        page3View = pager.findViewById(R.id.start_activity_page_3);

        final StartPagerAdapter pageAdapter = new StartPagerAdapter(this);
        pager.setAdapter(pageAdapter); // Set pager content
        // The activity itself receives page changes, which drive the indicators.
        pager.setOnPageChangeListener(this); // Assign pager listener


        if (!repeatRun) {
            final FacebookHelper facebookHelper = FacebookHelper.getInstance(this);
            facebookHelper.initialize();
        }

        // The task receives the suppress flag and whether this is a first run.
        if (suppressMessage || !repeatRun) {
            new InitServicesTask(this).execute(suppressMessage, !repeatRun);
        }
        // update UI with/without gold
        updateGoldUi();
        updateTripStatus();

        // Login state is initialized on every creation, separately from the services task.
        LoginUtils.initialize(AppContext.getContext());
        AppLog.debug("StartActivity::onCreate()-> finished. ");
    }

    /**
     * Item ids must match the switch in onOptionsItemSelected: 6 is About, 1 is Settings and 9 is
     * Send Logs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuItem about = menu.add(0, 6, 0, R.string.menu_about);
        final MenuItem settings = menu.add(0, 1, 0, R.string.menu_settings);

        // The log-sending item appears only when the active logger is a LogDatabase.
        if (AppLog.getLogger() instanceof LogDatabase) {
            menu.add(0, 9, 0, "Send Logs");
        }
        about.setAlphabeticShortcut('w');
        about.setIcon(R.drawable.ic_menu_help);
        settings.setAlphabeticShortcut('s');
        settings.setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    /**
     * Releases what onCreate and onStart set up: the sync connection, the banner view, the
     * settings receiver and the page view references.
     */
    @Override
	protected void onDestroy() {
        super.onDestroy();
		if (syncObserver != null) {
			syncObserver.unbind();
		}
		// The banner is detached from whatever ViewGroup holds it, not only the ad container.
		final AdView ad = adView;
		if (ad != null) {
			final ViewParent parent = ad.getParent();
			if (parent instanceof ViewGroup) {
				final ViewGroup whereTo = (ViewGroup)parent;
				whereTo.removeView(ad);
			}
			ad.a();
			adView = null;
		}
        // Usually already unregistered by onStop; the null check inside makes this second call do
        // nothing.
        unregisterGoldReceiver();

        page1View = null;
        page2View = null;
        page3View = null;
	}

    /**
     * Each handled id starts its screen or action, records a tracking name and returns true;
     * unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        switch (item.getItemId()) {
            case 3:
                notifyDataUpdated(true, true);
                getActivityHelper().trackScreen(getLocalApplication(), "MenuLogout");
                processed = true;
                break;
            case 4:
                final Intent morningAssistant = new Intent(getBaseContext(), MorningAssistantActivity.class);
                startActivity(morningAssistant);
                getActivityHelper().trackScreen(getLocalApplication(), "MenuMorningAssistant");
                processed = true;
                break;
            case 1:
                final Intent settings = new Intent(getBaseContext(), SettingsWrapperActivity.class);
                startActivity(settings);
                getActivityHelper().trackScreen(getLocalApplication(), "MenuSettings");
                processed = true;
                break;
            case 6:
                final Intent about = new Intent(getBaseContext(), AboutActivity.class);
                startActivity(about);
                getActivityHelper().trackScreen(getLocalApplication(), "MenuAbout");
                processed = true;
                break;
            case 9:
                AppLog.sendLogs(this);
                processed = true;
                break;
            case 5: {
                // open the reminder of the earliest matching itinerary flight
                final Date now = new Date();
                final DateExtractor dateHelper = new ItemDateExtractor();
                final Date dayStart = DateUtils2.startOfDay(now);
                // The cutoff passed to the filter is midnight of the current day rather than the
                // current time, and the filter and comparator share one date extractor.
                final List matchingItems = ItineraryStore.getInstance().filterAllItems(
                        new UpcomingItemFilter(dayStart, dateHelper));
                final DateComparator comparator = new DateComparator(dateHelper);
                ItineraryItem2 firstEntry;
                // The list is sorted with the date comparator and its first element taken; an
                // empty list leaves firstEntry null, so no screen is opened.
                if (!matchingItems.isEmpty()) {
                    Collections.sort(matchingItems, comparator);
                    firstEntry = (ItineraryItem2) matchingItems.get(0);
                } else {
                    firstEntry = null;
                }
                final FlightType flightItem = (FlightType) firstEntry;
                if (flightItem != null) {
                    final Intent flightReminder = new Intent(getBaseContext(), FlightReminderActivity.class);
                    // The reminder screen receives the item as an ItineraryItemKey of name, id and
                    // item type, stored as an externalizable extra.
                    final ItineraryItemKey key = new ItineraryItemKey(flightItem.getName(),
                            flightItem.getId(), flightItem.getItemType());
                    IntentUtils.putExternalizable(flightReminder, "com.welderel.ItemBaseActivity.item_id", key);
                    startActivity(flightReminder);
                }
                // Tracked even when no matching flight was found.
                getActivityHelper().trackScreen(getLocalApplication(), "MenuFlightNotifications");
                processed = true;
                break;
            }
            default:
                processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restores the indicator highlight after recreation by mapping the pager's focused page view
     * back to its position in pageIds.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // re-sync the page indicator with the focused page
        final View focus = pager.getFocusedChild();
        if (focus != null) {
            final int id = focus.getId();
            // Stays -1 when the focused view is not one of the three pages, which leaves every
            // indicator idle.
            int position = -1;
            for (int i = 0; i < pageIds.length; i++) {
                if (pageIds[i] == id) {
                    position = i;
                    break;
                }
            }
            onPageSelected(position);
        }
    }

    @Override
    protected void onResume() {
        // Read before super.onResume; when true, the screen tracking at the end is skipped.
        final boolean wasFinishing = MainVariantHolder.getMainVariant().getSessionManager(this).isLockScreen(getIntent());
        super.onResume();

        // onActivityResult has run since launchForResult, so both flags are cleared and the logic
        // below treats the activity as no longer waiting.
        if (waitingForResult && resultReceived) {
            // the awaited result has arrived: leave the waiting state
            waitingForResult = false;
            resultReceived = false;
        }

        // A finishing activity, for example after onActivityResult called finish(), does none of
        // the work below.
        if (isFinishing()) {
            return;
        }

        // Runs once per instance; a link that sends the user elsewhere breaks out of the labelled
        // block but still marks the instance initialized.
        if (!initialized) {
            if (getIntent() != null && getIntent().getAction() != null) {
                getActivityHelper().trackScreen(getLocalApplication(), "Started/"    + getIntent().getAction());
            }

            AppLog.debug("StartActivity onCreate()");

            // break onCreateTasks skips the resume task and intent routing once a link has already
            // started another screen and finished this one.
            onCreateTasks:
            {
                // Links are read only when no launched screen is pending.
                if (!waitingForResult && (getIntent() != null) &&
                        (getIntent().getExtras() != null)) {

                    final String url = getIntent().getExtras().getString("link-url");
                    // The extra is removed at once so a later resume with the same intent does not
                    // parse the link again.
                    getIntent().removeExtra("link-url");
                    if (url != null) {
                        // The parsed link is kept in the static field so the routing further down,
                        // and later instances, can still act on it.
                        pendingDeepLink = new HotelDeepLinkParser();
                        pendingDeepLink.parseLink(url);
                        final boolean debuggableFlag = AppLog.isDebugEnabled();
                        if (debuggableFlag) {
                            AppLog.debug("url = " + url);
                            AppLog.debug("ActivityTypeUrl = " + HotelDeepLinkParser.getLinkUrlForType(pendingDeepLink.getLinkType()));
                            AppLog.debug("ActivityTripId = " + pendingDeepLink.getTripId());

                            if (pendingDeepLink.getHotelParams() != null) {
                                AppLog.debug("ActivityHotelInfo = " + pendingDeepLink.getHotelParams().toString());
                            }
                        }

                        // Type 0 opens the URL in an external viewer and finishes. Types 4 and 5
                        // open hotel screens here and finish, while other types fall through to
                        // the routing further down.
                        if (pendingDeepLink.getLinkType() == 0) {
                            // unknown link type: hand the tracking link to an external viewer
                            getActivityHelper().trackScreen(getLocalApplication(), "UrlUnknown", "S_EML");

                            // Only the first occurrence of the tracker path segment is rewritten
                            // before the URI is handed on.
                            final String replaced = url.replaceFirst("templates_tracker", "templates_droid_tracker");

                            if (debuggableFlag) {
                                AppLog.debug("url = " + replaced);
                            }

                            final Uri uniqueUri = Uri.parse(replaced);
                            if (debuggableFlag) {
                                AppLog.debug("UNKNOWN with uri = " + uniqueUri.toString());
                            }

                            final Intent intent = new Intent(Intent.ACTION_VIEW, uniqueUri);
                            ScreenDialogHelper.putSessionId(intent, "S_EML");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // A missing handler is only logged, when debug logging is on; the
                            // activity finishes either way.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                if (debuggableFlag) {
                                    AppLog.debug("Failed to launch activity for URI: " + uniqueUri.toString());
                                }
                            }

                            finish();
                            break onCreateTasks;
                        } else if (pendingDeepLink.getLinkType() == 4) {
                            getActivityHelper().trackScreen(getLocalApplication(), "Hotel Search URL", "S_EML");
                            if (debuggableFlag) {
                                AppLog.debug("Hotel Search URL: " + url);
                            }

                            final Intent travelHotel;

                            if (pendingDeepLink.getHotelParams() != null) {
                                travelHotel = new Intent(this, HotelResultsActivity.class);
                                travelHotel.putExtra("INTENT_KEY_HOTEL_AVAILABILITY_PARAMS",
                                        pendingDeepLink.getHotelParams());
                                ScreenDialogHelper.putSessionId(travelHotel,"S_EML");
                            } else {
                                travelHotel = new Intent(this, HotelBookingActivity.class);
                                ScreenDialogHelper.putSessionId(travelHotel, "S_EML");
                            }
                            travelHotel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Cleared before starting so the link is not handled again.
                            pendingDeepLink = null;
                            startActivity(travelHotel);
                            finish();
                            break onCreateTasks;
                        } else if (pendingDeepLink.getLinkType() == 5) {
                            if (pendingDeepLink.getHotelParams() != null) {
                                final HotelAvailabilityRequestParams params = pendingDeepLink.getHotelParams();
                                String detailLable = null;
                                if (params != null) {
                                    final String hotelId = params.gethotelId();
                                    if (hotelId != null) {
                                            detailLable = "Hotel ID:" + hotelId;
                                    }
                                }
                                // The event label is "Hotel ID:" followed by the id, or null when
                                // the id is missing.
                                getActivityHelper().trackEvent(getLocalApplication(), "Hotel URL", "S_EML",
                                        detailLable);
                                if (debuggableFlag) {
                                     AppLog.debug("Hotel URL: " + url);
                                }
                                final Intent detailsActivity = new Intent(this, HotelDetailsActivity.class);
                                ScreenDialogHelper.putSessionId(detailsActivity, "S_EML");
                                detailsActivity.putExtra("INTENT_KEY_HOTEL_AVAILABILITY_PARAMS", params);

                                detailsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(detailsActivity);
                                finish();
                                break onCreateTasks;
                            }
                        }
                    }
                }
                // Reached on every first resume that did not leave through a link branch.
                new ResumeTask(this).execute();

                // Intent routing is skipped while a launched screen is pending.
                if (!waitingForResult) {
                    final Intent locIntent = getIntent();
                    final String intentAction = locIntent == null ? null : locIntent.getAction();

                    // A sign-out action clears trip data and routes to sign-in with the message
                    // suppressed.
                    if ("com.welderel.action.SIGN_OUT".equals(intentAction)) {
                        notifyDataUpdated(true, true);
                    } else if ("com.welderel.action.CREDENTIALS_CHANGED".equals(intentAction)) {
                        // On changed credentials the session is reset, keeping trip data, only if
                        // the user is now signed out.
                        final boolean suppressMessage =
                                locIntent.getBooleanExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", false);
                        if (!AppSettings.getInstance(getBaseContext()).isSignedIn()) {
                            notifyDataUpdated(false, suppressMessage);
                        }
                    } else {
                        // These checks only log; the routing itself happens in the next block.
                        if (pendingDeepLink != null) {
                            if (AppLog.isDebugEnabled()) {
                                AppLog.debug("redirect with url = "
                                        + HotelDeepLinkParser.getLinkUrlForType(pendingDeepLink.getLinkType()));
                            }
                        } else {
                            if (AppLog.isDebugEnabled()) {
                                AppLog.debug("no redirect");
                            }
                        }
                        // Remaining link types: 2 opens the trip list, 3 a single trip by id, 4
                        // the hotel booking form prefilled from the link, and 6 only records that
                        // the home screen was requested. Each of these branches clears the stored
                        // link, and any other type stays stored.
                        if (pendingDeepLink != null) {
                            if (pendingDeepLink.getLinkType() == 2) {
                                getActivityHelper().trackScreen(getLocalApplication(), "UrlMyTrips", "S_EML");

                                final Intent tripIntent = new Intent(this, TripActivity.class);
                                ScreenDialogHelper.putSessionId(tripIntent, "S_EML");
                                pendingDeepLink = null;

                                startActivity(tripIntent);
                            } else if (pendingDeepLink.getLinkType() == 3) {
                                getActivityHelper().trackScreen(getLocalApplication(), "UrlTripActivity", "S_EML");

                                final Intent tripIntent = new Intent(this, TripActivity.class);
                                ScreenDialogHelper.putSessionId(tripIntent, "S_EML");
                                tripIntent.putExtra("ITINERARY_ID_1", pendingDeepLink.getTripId());
                                pendingDeepLink = null;

                                startActivity(tripIntent);
                            } else if (pendingDeepLink.getLinkType() == 4) {
                                getActivityHelper().trackScreen(getLocalApplication(), "UrlHotelBooking", "S_EML");

                                final Intent hotelBookingActivity = new Intent(this, HotelBookingActivity.class);
                                ScreenDialogHelper.putSessionId(hotelBookingActivity,"S_EML");
                                hotelBookingActivity.putExtra("ANALITICS_PARAMETER_KEY",
                                        "&utm_source=mobile&utm_medium=email&utm_campaign=email");

                                // Without parameters the booking form opens with only the campaign
                                // extra.
                                final HotelAvailabilityRequestParams params = pendingDeepLink.getHotelParams();
                                if (params != null) {
                                    hotelBookingActivity.putExtra("ADULTS_KEY_1", params.getNumOfGuests());
                                    hotelBookingActivity.putExtra("CHECK_IN_DATE_KEY_1", params.getCheckIn());
                                    hotelBookingActivity.putExtra("CHECK_OUT_DATE_KEY_1", params.getCheckOut());
                                    hotelBookingActivity.putExtra("CITY_KEY_1", params.getCity());
                                    hotelBookingActivity.putExtra("COUNTRY_KEY_1", params.getCountryCode());
                                    hotelBookingActivity.putExtra("HOTEL_IDS_KEY_1", params.gethotelId());
                                    hotelBookingActivity.putExtra("LATITUDE_KEY_1", params.getLatitude());
                                    hotelBookingActivity.putExtra("LONGITUDE_KEY_1", params.getLongitude());
                                    hotelBookingActivity.putExtra("STATE_KEY_1", params.getStateCode());
                                }
                                pendingDeepLink = null;
                                startActivity(hotelBookingActivity);
                            } else if (pendingDeepLink.getLinkType() == 6) {
                                getActivityHelper().trackScreen(getLocalApplication(), "UrlHomeScreen", "S_EML");
                                pendingDeepLink = null;
                            }
                        }
                        // Runs after link routing, so a signed-out user is still sent to sign-in;
                        // when a link screen was started, the sign-in screen is started after it.
                        routeToNextScreen(true);
                    }
                }
                AppLog.debug("OnCreateTasks-> finished");
            }
            // Set after the block, so an early break also counts as the one run.
            initialized = true;
        }
        // Tracks the dashboard only when it stays open and is not waiting. For example, after
        // routeToNextScreen has just launched sign-in, waitingForResult is true and resultReceived
        // false, so nothing is tracked.
        if (!isFinishing() && !wasFinishing &&
                (!waitingForResult || waitingForResult && resultReceived)) {
            getActivityHelper().trackScreen(getLocalApplication());
        }
    }

    /**
     * repeat_run marks any later onCreate as a recreation, which skips Facebook initialization
     * and, unless requested, the services task.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("repeat_run", true);
        outState.putBoolean("waiting_for_activity_result", waitingForResult);
        super.onSaveInstanceState(outState);
    }

    @Override
	protected void onStart() {
        // The sync listener is attached each time the activity becomes visible.
        syncObserver.bind(statusListener, false);

		// Registered only when none is held; onStop unregisters it and clears the field, so each
		// start registers one receiver. The permission limits senders to apps that hold it, and
		// onReceive runs on the handler's thread.
		if (goldStatusReceiver == null) {
			final GoldStatusChangeBroadcastReceiver rGoldStatusReceiver =
					new GoldStatusChangeBroadcastReceiver(this);
            final IntentFilter intentFilter =
                    new IntentFilter("com.welderel.settingsmanager.SETTINGS_CHANGED");
            registerReceiver(rGoldStatusReceiver, intentFilter,
                    "com.welderel.permission.GENERAL_WELDEREL_PERMISSION", handler);
			goldStatusReceiver = rGoldStatusReceiver;
        }

        super.onStart();

		// Broadcasts sent while stopped were not received, so the cached gold state is checked
		// again after the receiver is back.
		if (AppSettings.getInstance(this).isGold() != goldActive) {
			// gold status may have changed while the activity was stopped
			updateGoldUi();
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on stop; gold changes made while hidden are picked up by the check in
        // onStart instead.
        unregisterGoldReceiver();
    }

    /**
     * Refreshes the dashboard when the subscription setting changes while the activity is started.
     * It holds a direct reference to the activity and is registered only between onStart and
     * onStop.
     */
    public static class GoldStatusChangeBroadcastReceiver extends BroadcastReceiver {
        final StartActivity activity;

        protected GoldStatusChangeBroadcastReceiver(final StartActivity startActivity) {
            activity = startActivity;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent == null ? null : intent.getAction();
            // Every other action and settings key is ignored; a null intent gives a null action
            // and is ignored too.
            if ("com.welderel.settingsmanager.SETTINGS_CHANGED".equals(action) &&
                    "KEY_SUBSCRIPTION_CODE".equals(
                            IntentUtils.getStringExtra(intent, "settings.key"))) {
                // Rebuilds the UI only when the gold state differs from what was last applied, so
                // repeated broadcasts with the same value do nothing.
                if (activity.hasGoldSubscription() != activity.goldActive) {
                    activity.updateGoldUi();
                }
            }
        }
    }
}
