/*
 * Runs the start tab screen's lifecycle. onCreate restores flags and launches a SyncTask that
 * starts the background services through startServices. onResume then sets up a poll task, handles
 * sign-out, credential-change and deep-link intents, and calls the subclass's initViews. onStart
 * binds the polling observer and registers a settings-change receiver, which onStop unregisters.
 * onDestroy cancels both tasks, tears down the ad view and clears the shared handler. Tasks are
 * swapped through volatile fields and released by identity, so a replaced task cannot clear its
 * successor.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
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

import com.google.android.gms.ads.AdView;
import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.AdUtils;
import com.galletix.utils.AppConstants;
import com.galletix.utils.HotelDeepLinkParser;
import com.welderel.base.MainActivity;
import com.welderel.calendar.CalendarSyncManager;
import com.welderel.facebook.utils.FacebookHelper;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.utils.AppLog;
import com.welderel.utils.LogDatabase;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.display.DisplayInfo;
import com.welderel.utils.display.DisplayFactory;
import com.welderel.utils.variant.MainVariantHolder;

import java.util.Date;

/**
 * Subclasses supply the layout through getContentLayout and fill it in initViews, which onResume
 * calls once setup conditions hold.
 */
public abstract class StartActivityTabBase extends BaseTabActivity {
    protected static final String TAG = StartActivityTabBase.class.getCanonicalName();

    /**
     * Created with the activity, so its callbacks run on the thread that built the activity. The
     * polling connector, the settings receiver and the delayed animation start all share it, and
     * onDestroy removes every pending callback.
     */
    final Handler handler = new Handler();

    private PollingServiceConnector syncObserver;
    private GoldStatusChangeBroadcastReceiver goldStatusReceiver;

    private boolean initDone = false;
    /**
     * Restored from saved state in onCreate. onResume clears it together with activityResulted
     * once a result has arrived.
     */
    private boolean waitingForResult = false;
    private boolean activityResulted = false;
    /**
     * Keeps onResume's task and intent handling to once per activity instance. It is reset only in
     * onCreate.
     */
    private boolean tasksCreated = false;
    private boolean handleFirstEncounter = false;

    private PollingServiceListener statusCallback = new StatusCallbackImpl(this);

    private AdView adView;
    /**
     * Volatile because tasks may call releaseTask from other threads. Each field is set to null
     * before its old task is cancelled.
     */
    private volatile SyncTask syncTask;
    private volatile StartTabPollTask pollTask;

    // Starts the background animation shortly after, if it is enabled and shown.
    static void scheduleBackgroundAnimation(StartActivityTabBase base) {
        // The animation is scheduled only when animations are enabled in settings and the layout
        // contains the animated image.
        if (AppSettings.getInstance(base.getBaseContext()).areAnimationsEnabled()
                && (ImageView) base.findViewById(R.id.image_anim) != null) {
            // The 300 ms delay posts the start through the shared handler, so onDestroy can still
            // drop it if it has not run yet.
            base.handler.postDelayed(new BackgroundAnimationStarter(base), 300L);
        }
    }

    // Endless horizontal scroll over the part of the background wider than the screen.
    static Animation createBackgroundAnimation(StartActivityTabBase base) {
        DisplayInfo screenSize = DisplayFactory.getDisplayInfo(base);
        // The shift equals the background's overflow past the screen, minus one pixel. For
        // example, a 1600 px drawable on a 1080 px screen gives 1600 - 1080 - 1 = 519 px,
        // travelled linearly over 60 s and restarted endlessly.
        int distance = base.getResources().getDrawable(R.drawable.dashboard_background).getIntrinsicWidth()
                - screenSize.widthPixels - 1;
        Animation animation = new TranslateAnimation(0.0F, distance, 0.0F, 0.0F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(60000L);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * The application's suspended flag serves as a once-only marker. The first call with an
     * unsuspended app sets the flag, then starts polling, notification rescheduling and the
     * currency update. Later calls, or calls with no app, only request a first sync when
     * startPolling is set, or else a staleness check when checkLastPoll is set. A null context
     * makes the call a no-op.
     */
    static void startServices(boolean startPolling, boolean checkLastPoll, final LocalApplication app,
            final Context appContext) {
        if (appContext == null) {
            return;
        }

        if (app != null && !app.isSuspended()) {
            app.setSuspended(true);

            try {
                AppSettings appSettings = AppSettings.getInstance(appContext);
                if (appSettings.isPollingEnabled()) {
                    CalendarSyncManager.getInstance(appContext).registerReceiver();
                    if (startPolling) {
                        PollingService.requestFirstSync(appContext);
                    } else if (!checkLastPoll || !restartPollingIfStale(appSettings, appContext)) {
                        PollingService.requestCheckSync(appContext);
                    }

                    final Intent restartIntent =
                            IntentUtils.createActionIntent(appContext, NotificationService.class,
                                    "app_actions.action.notification.RESCHEDULE_ALL");
                    appContext.startService(restartIntent);
                }

                // The currency update runs on the first start even when polling is disabled.
                final Intent maintenanceIntent =
                        IntentUtils.createActionIntent(appContext, RemoteFilesSyncService.class,
                                "app_actions.action.remote_files_sync.UPDATE_CURRENCIES");
                appContext.startService(maintenanceIntent);
            } catch (Exception exception) {
                // Clearing the flag lets a later call try the full initialization again.
                app.setSuspended(false);
                AppLog.error("Failed to initialize services", exception);
            }
        } else {
            if (startPolling) {
                CalendarSyncManager.getInstance(appContext).registerReceiver();
                PollingService.requestFirstSync(appContext);
                final Intent restartIntent =
                        IntentUtils.createActionIntent(appContext, NotificationService.class,
                                "app_actions.action.notification.RESCHEDULE_ALL");
                appContext.startService(restartIntent);
            } else if (checkLastPoll) {
                AppSettings appSettings = AppSettings.getInstance(appContext);
                restartPollingIfStale(appSettings, appContext);
            }
        }
    }

    // Nothing to do when the subscription status changes.
    static void manageChangedSubscription() {
    }

    /**
     * Returns true only when polling is enabled, a successful poll has been recorded, and that
     * poll is more than 15 minutes old. For example, a last poll at T with the current time at
     * T+16 min starts a sync and returns true, while T+10 min returns false. A stored 0 means no
     * poll has succeeded yet, and also returns false.
     */
    private static boolean restartPollingIfStale(AppSettings appSettings, Context appContext) {
        if (appSettings.isPollingEnabled()) {
            final long lastPollTime = appSettings.getLastSuccessfulPolling();
            if (lastPollTime > 0) {
                if (lastPollTime + 15 * DateUtils.MINUTE_IN_MILLIS < System.currentTimeMillis()) {
                    if (appSettings.isPollingEnabled()) {
                        PollingService.requestInitiateSync(appContext);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Releases the poll task only if it is currently set to the specified one.
     * 
     * @param task
     *            the task to check.
     * @return true if the task was released, false otherwise.
     */
    final boolean releaseTask(final StartTabPollTask task) {
        boolean result = false;
        // The identity comparison means a task that finishes after being replaced leaves the newer
        // task in place.
        if (task != null && task == pollTask) {
            pollTask = null;
            result = true;
        }

        return result;
    }

    private LocalApplication getLocalApplication() {
        return (LocalApplication) getApplication();
    }

    protected final boolean isInitDone() {
        return initDone;
    }

    protected final boolean isLoggedIn() {
        return AppSettings.getInstance(StartActivityTabBase.this).isLoggedIn();
    }

    protected abstract int getContentLayout();

    protected abstract void initViews();

    protected final void setupAds() {
        LinearLayout adContainerView = (LinearLayout) this.findViewById(R.id.add_mob_container);
        if (adContainerView != null) {
            // When logged in, the container is hidden and any existing ad view is taken out and
            // dropped.
            if (AppSettings.getInstance(this).isLoggedIn()) {
                AdUtils.disableAds();
                adContainerView.setVisibility(View.GONE);

                if (adView != null) {
                    if (adView.getParent() == adContainerView) {
                        adContainerView.removeView(adView);
                    }

                    adView.a();
                    adView = null;
                }
            } else {
                com.google.android.gms.ads.c adRequestBuilder = new com.google.android.gms.ads.c();
                AppLog.trace();
                AppLog.debug("setAddMob()");

                // Any earlier ad view is removed before a new one is created, so the container
                // never holds two ad views.
                if (adView != null) {
                    if (adView.getParent() == adContainerView) {
                        adContainerView.removeView(adView);
                    }

                    adView.a();
                    adView = null;
                }

                adView = new AdView(this);
                adView.setAdUnitId(AppConstants.getAdmobUnitId(this.getBaseContext(), AppSettings.getInstance(this).isLoggedIn()));
                adView.setAdSize(com.google.android.gms.ads.d.a);

                adContainerView.setVisibility(LinearLayout.VISIBLE);
                adContainerView.addView(adView);

                adView.a(adRequestBuilder.a());
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // This is set before anything else so that onResume, which runs after this callback, sees
        // that the awaited result came in.
        activityResulted = true;
        super.onActivityResult(requestCode, resultCode, data);

        if (AppLog.isDebugEnabled()) {
            AppLog.debug("Activityresult: ActivityCode: " + requestCode + " Result code: " + resultCode);
        }
        // For request codes 10 and 11, success records the login and starts the services with a
        // first sync, while any other result closes the screen. Code 6 always closes it.
        switch (requestCode) {
            case 10:
            case 11:
                if (resultCode == RESULT_OK) {
                    AppSettings.getInstance(getBaseContext()).setWasLoggedIn(true);
                    LoginUtils.initialize(getBaseContext());
                    startServices(true, false, getLocalApplication(), getBaseContext());
                } else {
                    finish();
                }
                break;

            case 6:
                finish();
                break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onStart, which binds it unconditionally.
        syncObserver = new PollingServiceConnector(StartActivityTabBase.this, handler);

        AppLog.debug("StartActivity::onCreate()-> invoked. ");
        setContentView(getContentLayout());

        final Intent intent = getIntent();
        // onSaveInstanceState always writes true here, so repeatRun is false on a fresh launch and
        // true after recreation.
        boolean repeatRun = savedInstanceState != null && savedInstanceState.getBoolean("repeat_run", false);
        waitingForResult = savedInstanceState != null && savedInstanceState.getBoolean("waiting_for_activity_result", false);
        activityResulted = false;
        tasksCreated = false;

        final boolean initServices = intent.getBooleanExtra("INITIATE_SERVICES", false);
        if (initServices) {
            // Set to false right away to skip the initialization if the
            // activity restarts.
            intent.putExtra("INITIATE_SERVICES", false);
        }

        if (!repeatRun) {
            FacebookHelper.getInstance(this).initialize();
        }

        // The task receives two arguments: whether the intent asked to start services, and whether
        // this is a fresh launch. Any running SyncTask is cancelled first.
        if (initServices || !repeatRun) {
            if (syncTask != null) {
                final SyncTask st = syncTask;
                syncTask = null;

                cancelTask(st);
            }

            syncTask = new SyncTask(this.getBaseContext(), getLocalApplication());
            syncTask.execute(Boolean.valueOf(initServices), Boolean.valueOf(!repeatRun));
        }

        LoginUtils.initialize(AppContext.getContext());

        boolean isFirstEncounter = intent.getBooleanExtra("EXTRA_FIRST_ENCOUNTER", false);
        // A saved value takes precedence over the intent extra, so a recreated activity keeps the
        // decision from its first launch.
        handleFirstEncounter = savedInstanceState != null ?
                savedInstanceState.getBoolean("handle_first_encounter", false) : isFirstEncounter;

        if (handleFirstEncounter) {

        }

        AppLog.debug("StartActivity::onCreate()-> finished. ");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // These item ids are the ones onOptionsItemSelected switches on. The Send Logs item (id 9)
        // is added only while the logger writes to the log database.
        MenuItem item = menu.add(0, 6, 0, R.string.menu_about);
        item.setAlphabeticShortcut('w');
        item.setIcon(R.drawable.ic_menu_help);

        item = menu.add(0, 1, 0, R.string.menu_settings);
        item.setAlphabeticShortcut('s');
        item.setIcon(android.R.drawable.ic_menu_preferences);

        if (AppLog.getLogger() instanceof LogDatabase) {
            item = menu.add(0, 9, 0, "Send Logs");
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Tasks are detached and cancelled before super.onDestroy, so none can report back into a
        // destroyed activity.
        if (pollTask != null) {
            final StartTabPollTask pt = pollTask;
            pollTask = null; // Set the variable directly to prevent re-release.
            cancelTask(pt);
        }

        if (syncTask != null) {
            final SyncTask st = syncTask;
            syncTask = null; // Set the variable directly to prevent re-release.
            cancelTask(st);
        }

        if (adView != null) {
            final ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView.a();
            adView = null;
        }

        super.onDestroy();

        // These steps also run if onStop was skipped. The receiver helper is a no-op when the
        // receiver is already unregistered.
        if (syncObserver != null) {
            syncObserver.unbind();
        }

        unregisterGoldReceiver();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The task is detached before it is cancelled without interruption, so a task that is still
     * running no longer reaches the activity. Any failure is only logged, so teardown continues.
     */
    private static void cancelTask(final BackgroundTask<?, ?, ?, ?> task) {
        final BackgroundTask<?, ?, ?, ?> pt = task;
        if (pt != null) {
            try {
                pt.detach();
                pt.cancel(false);
            } catch (Exception ex) {
                if (AppLog.isErrorEnabled()) {
                    AppLog.error("Failed to cancel task", ex);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true, while unknown ids go to the superclass. Id 6 is consumed
        // without any action here.
        switch (item.getItemId()) {

        case 6:
            break;
            case 1:
                startActivity(new Intent(getBaseContext(), SettingsWrapperActivity.class));
                getDelegate().trackScreen(
                        getLocalApplication(),
                        "MenuSettings");
                break;
            case 3:
                notifyDataUpdated(true);
                getDelegate().trackScreen(
                        getLocalApplication(),
                        "MenuLogout");
                return true;

            case 4:
                startActivity(new Intent(this.getBaseContext(), MorningAssistantActivity.class));
                getDelegate().trackScreen(
                        getLocalApplication(),
                        "MenuMorningAssistant");
                break;

            case 5:

                // Looks up the flight current at this moment. If there is one, MainActivity is
                // opened with the flight reminder screen as its target and the flight's key
                // attached. The screen view is tracked whether or not a flight is found.
                ItineraryItem2 currentFlight = FlightUtils.getCurrentFlight(new Date());
                if (currentFlight != null) {
                    Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                    intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", FlightReminderActivity.class);
                    intent.putExtra("OPEN_FROM", "FROM_NOTIFICATION");

                    ItineraryItemKey key = new ItineraryItemKey(currentFlight.getName(), currentFlight.getId(),
                            currentFlight.getItemType());
                    IntentUtils.putExternalizable(intent, "com.welderel.current_app.ItemBaseActivity.item_id", key);
                    this.startActivity(intent);
                }
                getDelegate().trackScreen(
                        getLocalApplication(),
                        "MenuFlightNotifications");
                break;

            case 9:
                AppLog.sendLogs(this);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.b();
        }

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Read before super.onResume from the current intent. When it is true, initViews is
        // skipped at the end of this method.
        final boolean noSetup = MainVariantHolder.getMainVariant().getSessionManager(this).isLockScreen(getIntent());
        super.onResume();

        if (adView != null) {
            adView.c();
        }

        // Once the awaited result has arrived, both flags are cleared, so the screen behaves as if
        // it was not waiting.
        if (waitingForResult && activityResulted) {
            waitingForResult = false;
            activityResulted = false;
        }

        if (!this.isFinishing() && !tasksCreated) {
            boolean finishInit = false;
            final Intent onCreateIntent = this.getIntent();
            final String intentAction = onCreateIntent == null
                                                              ? null
                                                              : onCreateIntent.getAction();
            if (intentAction != null) {
                getDelegate().trackScreen(getLocalApplication(), "Started/" + intentAction);
            }
            AppLog.debug("StartActivity onCreate()");
            // remove old task. if any
            if (pollTask != null) {
                // Any previous poll task is cancelled before a new one replaces it.
                final StartTabPollTask pt = pollTask;
                pollTask = null;
                cancelTask(pt);
            }

            pollTask = new StartTabPollTask(this);

            // A failure while wiring the my-trips click is only logged, and the poll task still
            // runs.
            try {
                final boolean isLoggedIn = AppSettings.getInstance(StartActivityTabBase.this).isLoggedIn();

                findViewById(R.id.my_trips).setOnClickListener(new MyTripsListener(this));
            } catch (Exception e) {
                AppLog.warn("failed on init menu items: " + e.getMessage());
            }

            pollTask.execute();

            // Intent actions are handled only when no activity result is pending.
            if (!waitingForResult) {
                if ("app_actions.action.SIGN_OUT".equals(intentAction)) {
                    notifyDataUpdated(true);
                } else if ("app_actions.action.CREDENTIALS_CHANGED".equals(intentAction)) {

                    final boolean suppressLoginNotification =
                            onCreateIntent.getBooleanExtra(
                                    "SUPPRESS_CREDENTIALS_CHANGED_MESSAGE",
                                    false);

                    // When credentials changed and are now incomplete, the session is reset
                    // without the flag that sign-out passes.
                    final boolean isLoggedIn = AppSettings.getInstance(getBaseContext()).hasCompleteCredentials();

                    if (!isLoggedIn) {
                        notifyDataUpdated(false);
                    }
                } else {

                    HotelDeepLinkParser redirect = null;
                    if ("app_actions.action.ACTION_LINK".equals(intentAction)) {
                        String url = onCreateIntent.getStringExtra("link-url");
                        // The extra is removed once it is read, so the same link is not handled
                        // again if the activity is recreated from this intent.
                        onCreateIntent.removeExtra("link-url");

                        if (url != null) {
                            redirect = new HotelDeepLinkParser();
                            redirect.parseLink(url);
                            if (AppLog.isDebugEnabled()) {
                                AppLog.debug("url = " + url);
                                redirect.logActivityInfo(TAG);
                            }
                        }
                    }

                    if (redirect != null) {
                        if (AppLog.isDebugEnabled()) {
                            AppLog.debug("redirect with url = " + redirect.getActivityUrl());
                        }

                        // Link types 2, 3 and 4 open the trip list, one trip by id, or hotel
                        // booking with any parsed availability parameters. Each of these first
                        // suppresses the lock screen for the next startup. Type 6 only records the
                        // screen view, and type 7 sets finishInit so refreshSettings is skipped.
                        final int redirectCode = redirect.getLinkType();
                        final AppSettings settings = AppSettings.getInstance(getBaseContext());
                        if (redirectCode == 2) {

                            getDelegate().trackScreen(
                                    getLocalApplication(),
                                    "UrlMyTrips",
                                    "S_EML");

                            final Intent intent = new Intent(this, TripActivity.class);
                            MainVariantHolder.getMainVariant().getSessionManager(this).preventLockOnNextStartup();
                            startActivity(intent);

                        } else if (redirectCode == 3) {

                            getDelegate().trackScreen(
                                    getLocalApplication(),
                                    "UrlTripActivity",
                                    "S_EML");

                            final Intent intent = new Intent(this, TripActivity.class);
                            MainVariantHolder.getMainVariant().getSessionManager(this).preventLockOnNextStartup();
                            intent.putExtra("id", redirect.getTripId());
                            startActivity(intent);

                        } else if (redirectCode == 4) {

                            getDelegate().trackScreen(
                                    getLocalApplication(),
                                    "UrlHotelBooking",
                                    "S_EML");

                            final Intent intent = IntentUtils.createComponentIntentFromRes(this, R.string.variant_hotel_booking_activity_class_name);
                            MainVariantHolder.getMainVariant().getSessionManager(this).preventLockOnNextStartup();
                            // The campaign parameters are passed as an extra, keyed as shown, to
                            // the hotel booking screen.
                            intent.putExtra("ANALITICS_PARAMETER_KEY",
                                    "&utm_source=mobile&utm_medium=email&utm_campaign=email");

                            final HotelAvailabilityRequestParams params = redirect.getHotelParams();
                            if (params != null) {
                                HotelBookingIntents.putAvailabilityParams(intent, params);
                            }

                            startActivity(intent);

                        } else if (redirectCode == 6) {
                            final ScreenDialogHelper tabHelper = getDelegate();
                            tabHelper.trackScreen(getLocalApplication(), "UrlHomeScreen");
                        } else if (redirectCode == 7) {
                            finishInit = true;
                        }
                    } else if (AppLog.isDebugEnabled()) {
                        AppLog.debug("no redirect");
                    }

                    if (!finishInit) {

                        refreshSettings();

                    }
                }

            }

            AppLog.debug("OnCreateTasks-> finished");
            tasksCreated = true;
        }

        // Because the block above clears the flag pair once the result has arrived, this condition
        // reduces to: not finishing, not a lock screen, and not waiting for a result.
        if (!isFinishing() && !noSetup && (!waitingForResult || waitingForResult && activityResulted)) {
            initViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always true, which is how onCreate tells a recreated activity from a fresh launch.
        outState.putBoolean("repeat_run", true);
        outState.putBoolean("waiting_for_activity_result", waitingForResult);
        outState.putBoolean("handle_first_encounter", handleFirstEncounter);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {

        syncObserver.bind(statusCallback, false);

        // The null check stops repeated onStart calls from registering twice. Only senders holding
        // the app's general permission can trigger the receiver, and delivery runs on the shared
        // handler.
        if (goldStatusReceiver == null) {
            final GoldStatusChangeBroadcastReceiver receiver =
                    new GoldStatusChangeBroadcastReceiver(this);
            this.registerReceiver(receiver,
                    new IntentFilter("app_actions.action.settingsmanager.SETTINGS_CHANGED"),
                    AppConstants.getGeneralPermission(this), handler);

            goldStatusReceiver = receiver;
        }

        super.onStart();

        if (!(AppSettings.getInstance(this).isLoggedIn() && initDone)) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterGoldReceiver();
    }

    /**
     * The field is nulled so that the next onStart registers again and onDestroy after onStop does
     * nothing.
     */
    private void unregisterGoldReceiver() {
        if (goldStatusReceiver != null) {
            IntentUtils.unregisterReceiverSafely(this, goldStatusReceiver);

            goldStatusReceiver = null;
        }
    }

    // Makes sure the settings instance is loaded.
    private void refreshSettings() {
        AppSettings.getInstance(getBaseContext());
    }

    /**
     * Releases the calendar sync receiver, resets the session and asks all widgets to update.
     */
    private void notifyDataUpdated(final boolean enforceDRL) {

        // Sign-out paths (the SIGN_OUT action and menu id 3) pass true. Incomplete credentials
        // after a credentials change pass false.
        CalendarSyncManager mng = CalendarSyncManager.getInstance();
        mng.unregisterReceiver();

        final LocalApplication app = this.getLocalApplication();
        app.resetSession(enforceDRL);
        refreshSettings();

        AppLog.error("~~notifyDataUpdated");
        // The broadcast goes through the application context, so it does not depend on this
        // activity being alive.
        app.sendBroadcast(new Intent("app_actions.action.WIDGET_UPDATE_ALL"));
    }

    /**
     * Reacts only to settings-change broadcasts for the subscription code key. It calls
     * manageChangedSubscription when the activity's login state differs from its init-done flag.
     */
    public static class GoldStatusChangeBroadcastReceiver extends BroadcastReceiver {
        final StartActivityTabBase activity;
        
        protected GoldStatusChangeBroadcastReceiver(final StartActivityTabBase activity) {
            this.activity = activity;
        }
        
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A null intent or action simply matches no case.
            final String action = intent == null ? null : intent.getAction();
            if ("app_actions.action.settingsmanager.SETTINGS_CHANGED".equals(action)) {
                final String key = IntentUtils.getStringExtra(intent, "settings.key");
                if ("KEY_SUBSCRIPTION_CODE".equals(key)) {
                    if (activity.isLoggedIn() != activity.isInitDone()) {
                    	StartActivityTabBase.manageChangedSubscription();
                    }
                }
            }
        }
    }
}
