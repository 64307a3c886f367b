/*
 * Runs as a started Android service that arms daily repeating alarms for a morning and an evening
 * assistant, a one-shot alarm for the next flight-departure reminder, and downloads weather data
 * plus optional narration audio ahead of each assistant. Every alarm and system event reaches the
 * service as an intent action that handleStart maps to a number and dispatches, while changed
 * settings arrive as a key that dispatchAction routes. Weather work runs one request at a time:
 * flags queue morning and evening requests, processPending starts the next one, and the clear
 * methods call processPending again until the queue is empty. Whether the service is idle (no
 * request running, nothing queued, no reschedule) decides what handleStart does next: it schedules
 * the check runnable or, on the shutdown-check action, stops the service, and it releases the
 * partial wake lock once idle or acquires it while work remains.
 */
package com.welderel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.weather.WeatherCasterRecord;
import com.galletix.weather.WeatherCasterResult;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.notifications.ItineraryNotificationKey;
import com.welderel.notifications.NotificationTypes;
import com.welderel.money.NotificationHelper;
import com.welderel.clock.TimeSource;
import com.welderel.ui.activities.singlepane.FlightReminderRootActivity;
import com.welderel.utils.AudioFile;
import com.welderel.utils.Cache;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.Pair;
import com.welderel.utils.RequestTask;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class NotificationService extends Service {
    /**
     * Sent by scheduleShutdownCheck to this service itself. It maps to code 1, which is the only
     * action after which handleStart calls stopSelfResult instead of scheduleWork.
     */
    private static final String ACTION_CHECK_SHUTDOWN = "app_actions.action.notification.CHECK_SHUTDOWN";
    private static final String ACTION_ITINERARY_BASED_NOTIFICATION = "app_actions.action.notification.ITINERARY_BASED_NOTIFICATION";
    /**
     * Extra that holds a serialized ItineraryNotificationKey. buildItineraryIntent writes it and
     * handleItineraryAlarm reads it back when the alarm fires.
     */
    private static final String EXTRA_ITINERARY_NOTIFICATION_KEY = "app_actions.action.notification.ITINERARY_BASED_NOTIFICATION.NOTIFICATION_KEY";
    private static final String LOG_TAG = NotificationService.class.getCanonicalName();
    /**
     * Downloaded narration is committed to one of these two files. handleAudioResult picks the
     * file from weatherResult's ok flag, which holds true for the morning and false for the
     * evening.
     */
    private static final String SAVED_RESULT_FILE_MORNING = "ns0_weather.mp3";
    private static final String SAVED_RESULT_FILE_EVENING = "ns1_weather.mp3";
    private AppSettings settings;
    Handler handler;
    private PowerManager.WakeLock wakeLock;
    /**
     * runScheduledUpdates reads these flags only while rescheduleRequested is set. resetAll,
     * resetState and runScheduledUpdates clear them. They are package-visible, so code outside
     * this class can set them.
     */
    boolean rescheduleItinerary = false;
    boolean rescheduleMorning = false;
    boolean rescheduleEvening = false;
    /**
     * Identifies the weather request in flight: 1 for morning, 2 for evening, 0 for none.
     * clearPendingRequest uses it to decide which queued flag to drop.
     */
    private int pendingType = 0;
    /**
     * Queued weather downloads. The morning and evening update actions (codes 12 and 15) set them,
     * and processPending clears each one when it takes it, even if no location is found.
     */
    private boolean morningRequested = false;
    private boolean eveningRequested = false;
    /**
     * One result object shared by every request. requestWeather stores the morning flag in its ok
     * field, and processPending resets it before each new weather request, so only one assistant's
     * data is held at a time.
     */
    private final WeatherCasterResult weatherResult = new WeatherCasterResult();
    /**
     * Set by storeRecord. It tells processPending that a weather record still has to be narrated
     * or saved before the next weather request may start.
     */
    private boolean recordPending = false;
    /**
     * Non-null while a weather request (pendingRequest) or an audio download (pendingAudio) runs.
     * Either one makes hasPendingRequest true, which stops processPending from starting another
     * request and keeps the service from being idle.
     */
    private com.welderel.utils.http2.ResultFuture<?> pendingRequest = null;
    private com.welderel.utils.http2.ResultFuture<?> pendingAudio = null;
    /**
     * Keeps checkRunnable from being posted twice. scheduleWork sets it, and handleStart clears it
     * when it removes the posted runnable because new work has arrived.
     */
    boolean postPending = false;
    private final Runnable checkRunnable = new ResetNotificationRunnable(this);
    boolean rescheduleRequested = false;
    /**
     * Created with code 5. resetState removes it from the handler, so a post of this instance that
     * is still waiting is dropped when the services are stopped.
     */
    final DelayedDisplayRunnable cancelRunnable = new DelayedDisplayRunnable(this, 5);
    private final WeatherRequestCallback requestCallback = new WeatherRequestCallback(this);
    private final NotificationRequestCallback audioCallback = new NotificationRequestCallback(this);
    /**
     * Lookup from intent action to the numeric code that handleStart switches on. It is filled
     * once per instance by buildActionMap.
     */
    private final HashMap<String, Integer> actionCodes = buildActionMap();

    /**
     * Each call posts a new DelayedDisplayRunnable carrying the code. The call does nothing after
     * onDestroy has cleared the handler. The callers here use 1 for flight, 2 for morning and 3
     * for evening.
     */
    private void postHandlerMessage(int msg) {
        Handler h = this.handler;
        if (h != null) {
            h.post(new DelayedDisplayRunnable(this, msg));
        }
    }

    /**
     * Being signed in is the single condition this method checks. Every alarm-scheduling path and
     * the itinerary handling go through it.
     */
    private final boolean isBackgroundAllowed() {
        return this.settings.isSignedIn();
    }

    /**
     * Result is four hours minus the user's flight-reminder lead time, both in milliseconds. For
     * example, a setting of 180 minutes gives 14400000 - 10800000 = 3600000, that is one hour.
     * scheduleNextAlarm adds this window to a notification's time, and checkFlightNotificationTime
     * compares against it.
     */
    private final long getFlightWindow() {
        return 14400000L - this.settings.getNotificationFlightTime() * 60000L;
    }

    /**
     * Finds a location id for weather. The morning uses the current moment. The evening copies the
     * calendar, moves it to the start of the next day and looks up where the itinerary is then.
     * The result is null when no source yields a non-blank id.
     */
    public static final String resolveWeatherName(boolean isMorning, Calendar now, Itinerary currentItinerary) {
        Calendar day = now;
        if (!isMorning) {
            day = DateUtils2.nextDayCopy(now);
            DateUtils2.setStartOfDay(day);
        }
        Location location = TripRepository.getLocationAt(currentItinerary, day);
        String locationId = resolveLocationId(location);
        // Fallbacks apply only when the itinerary gives no location for that day. Without an
        // itinerary, the current location is tried first and then the destination, whatever the
        // morning flag is. With an itinerary, its info location is the last resort.
        if (locationId == null) {
            if (currentItinerary == null) {
                locationId = getDefaultMorningLocation();
                if (locationId == null) {
                    locationId = getDefaultEveningLocation();
                }
            } else {
                ItineraryInfo info = currentItinerary.getInfo();
                if (info != null) {
                    locationId = resolveLocationId(info.getLocation());
                }
            }
        }
        return locationId;
    }

    /**
     * Chooses the itinerary for the given moment. The morning takes the first element of the trip
     * pair and the evening takes the second. The result is then passed to resolveWeatherName.
     */
    public static final String resolveWeatherCity(boolean isMorning, Calendar now) {
        Date time = now.getTime();
        Itinerary currentItinerary;
        Pair pair = TripRepository.getTripPairForDate(time);
        if (isMorning) {
            currentItinerary = (Itinerary) pair.first;
        } else {
            currentItinerary = (Itinerary) pair.second;
        }
        // An itinerary that is missing or unassigned is replaced by the first assigned trip that
        // findTripsOn returns for the same time. If none exists, currentItinerary stays null and
        // resolveWeatherName uses the default-location fallbacks.
        if (currentItinerary == null || currentItinerary.isUnassigned()) {
            currentItinerary = null;
            Collection<Itinerary> itineraries = TripRepository.findTripsOn(time);
            if (!itineraries.isEmpty()) {
                Iterator<Itinerary> it = itineraries.iterator();
                // take the first itinerary that is not unassigned
                while (currentItinerary == null && it.hasNext()) {
                    Itinerary candidate = it.next();
                    if (!candidate.isUnassigned()) {
                        currentItinerary = candidate;
                    }
                }
            }
        }
        return resolveWeatherName(isMorning, now, currentItinerary);
    }

    /**
     * Uses the sync status' local calendar, so the trip and day lookups run on the same clock as
     * tryShowAssistant.
     */
    private final String getWeatherLocation(boolean morning) {
        return resolveWeatherCity(morning, this.settings.getSyncStatus().localCalendar());
    }

    /**
     * Both defaults are reached only from resolveWeatherName when no itinerary applies. The
     * current location is tried before the destination.
     */
    private static final String getDefaultMorningLocation() {
        return resolveLocationId(CurrentLocations.getCurrentLocation());
    }

    private static final String getDefaultEveningLocation() {
        return resolveLocationId(CurrentLocations.getDestinationLocation());
    }

    /**
     * Tries three ids in order: the location id, then the nearest location id, then the city id. A
     * blank value counts as missing, so a location whose ids are all blank yields null, just as a
     * null location does.
     */
    private static final String resolveLocationId(Location location) {
        String id;
        if (location == null) {
            id = null;
        } else {
            id = nonEmptyOrNull(location.getLocationId());
            if (id == null) {
                id = nonEmptyOrNull(location.getNearestLocationId());
                if (id == null) {
                    id = nonEmptyOrNull(location.getCityId());
                }
            }
        }
        return id;
    }

    /**
     * Turns blank strings into null, so the fallback chains in resolveLocationId only have to test
     * for null.
     */
    private static final String nonEmptyOrNull(String s) {
        if (StringUtils.isBlank((CharSequence) s)) {
            return null;
        }
        return s;
    }

    /**
     * Idle means no weather or audio request is running, no morning, evening or record work is
     * queued, and no reschedule is pending. handleStart, scheduleShutdownCheck, processPending and
     * runScheduledUpdates all check it before scheduling the shutdown work.
     */
    private final boolean isIdle() {
        return !hasPendingRequest() && !hasPendingWork() && !isRescheduling();
    }

    /**
     * Lazily creates one partial wake lock that keeps the CPU running while the screen may be off,
     * and acquires it again if it was released. Failures are only logged, so handling continues
     * without the lock.
     */
    private final void acquireWakeLock() {
        Handler h = this.handler;
        // The lock is touched only on the handler's own thread. Once onDestroy has cleared the
        // handler, both this method and releaseWakeLock do nothing.
        if (h != null && h.getLooper() == Looper.myLooper()) {
            try {
                PowerManager.WakeLock lock = this.wakeLock;
                if (lock == null) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WMPS");
                    // Because the lock is not reference counted, repeated acquire calls from
                    // handleStart still need only one release to free it.
                    lock.setReferenceCounted(false);
                    lock.acquire();
                    this.wakeLock = lock;
                } else if (!lock.isHeld()) {
                    lock.acquire();
                }
            } catch (Exception e) {
                DebugLog.logWarning(LOG_TAG, "Failed to acquire wake lock: " + e.getMessage());
            }
        }
    }

    /**
     * Releases only when the lock is held. With reference counting off, a single release frees the
     * lock no matter how often it was acquired.
     */
    private final void releaseWakeLock() {
        Handler h = this.handler;
        if (h != null && h.getLooper() == Looper.myLooper()) {
            try {
                PowerManager.WakeLock lock = this.wakeLock;
                if (lock != null && lock.isHeld()) {
                    lock.release();
                }
            } catch (Exception e) {
                DebugLog.logWarning(LOG_TAG, "Failed to release wake lock: " + e.getMessage());
            }
        }
    }

    /**
     * Creates a fresh lock that turns the screen on at full brightness and wakes the device.
     * ON_AFTER_RELEASE keeps the screen on for a while after release. The lock is not kept in a
     * field; its timeout ends it.
     */
    private final void acquireNotificationWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WMPS_N");
            lock.setReferenceCounted(false);
            // The lock frees itself after 12000 ms, so nothing has to release it later.
            lock.acquire(12000L);
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "Failed to acquire notification wake lock: " + e.getMessage());
        }
    }

    /**
     * Routes a changed settings key. Both the time key and the on/off key of an assistant post the
     * same code. Keys not listed here are ignored.
     */
    private final void dispatchAction(String settingsKey) {
        if ("morning-assistant-time".equals(settingsKey) || "morning-assistant".equals(settingsKey)) {
            postMorningAction();
        } else if ("evening-assistant-time".equals(settingsKey) || "evening-assistant".equals(settingsKey)) {
            postEveningAction();
        } else if ("notification-flight-time".equals(settingsKey) || "notification-flight".equals(settingsKey)) {
            postFlightAction();
        } else if ("stop-services-flag".equals(settingsKey)) {
            // After a change to the stop flag, a signed-out user gets every alarm cancelled and
            // the reschedule flags cleared. A signed-in user gets a full refresh (code 4).
            if (!this.settings.isSignedIn()) {
                resetState();
            } else {
                postRefresh();
            }
        }
    }

    /**
     * Returns true for exactly the seven keys that dispatchAction acts on, so callers can filter
     * setting changes before starting the service.
     */
    public static boolean isSchedulingAction(String settingsKey) {
        return "stop-services-flag".equals(settingsKey) || "morning-assistant-time".equals(settingsKey) || "morning-assistant".equals(settingsKey) || "evening-assistant-time".equals(settingsKey) || "evening-assistant".equals(settingsKey) || "notification-flight-time".equals(settingsKey) || "notification-flight".equals(settingsKey);
    }

    private void postMorningAction() {
        postHandlerMessage(2);
    }

    private void postEveningAction() {
        postHandlerMessage(3);
    }

    private void postFlightAction() {
        postHandlerMessage(1);
    }

    /**
     * Same as postHandlerMessage(4). It serves the full refresh for the reschedule-all,
     * time-changed and timezone-changed actions, and for a signed-in stop-flag change.
     */
    private void postRefresh() {
        Handler h = this.handler;
        if (h != null) {
            h.post(new DelayedDisplayRunnable(this, 4));
        }
    }

    /**
     * Returns true when weather processing has to stop. A signed-out user gets everything reset
     * and all alarms cancelled. With no network, only the queued morning and evening requests are
     * dropped. false means both checks passed.
     */
    private boolean checkPreconditions() {
        boolean networkFlag = true;
        if (!this.settings.isSignedIn()) {
            resetAll();
        } else if (!NetworkUtils.isNetworkConnected(this)) {
            resetMorningEvening();
        } else {
            networkFlag = false;
        }
        return networkFlag;
    }

    /**
     * Clears every reschedule flag and queued weather request and cancels all alarms.
     * recordPending and any request in flight are left alone.
     */
    private void resetAll() {
        this.rescheduleRequested = false;
        this.rescheduleItinerary = false;
        this.rescheduleMorning = false;
        this.rescheduleEvening = false;
        this.pendingType = 0;
        this.morningRequested = false;
        this.eveningRequested = false;
        cancelAllAlarms();
    }

    /**
     * Drops queued weather work only. Alarms, reschedule flags and recordPending stay, so a stored
     * record can still be saved once the network returns.
     */
    private void resetMorningEvening() {
        this.pendingType = 0;
        this.morningRequested = false;
        this.eveningRequested = false;
    }

    /**
     * Cancels the alarms first, even without a handler. The flag clearing and idle scheduling
     * happen only while the handler exists, that is, between onCreate and onDestroy.
     */
    private void resetState() {
        cancelAllAlarms();
        Handler h = this.handler;
        if (h != null) {
            h.removeCallbacks(this.cancelRunnable);
            this.rescheduleRequested = false;
            this.rescheduleItinerary = false;
            this.rescheduleMorning = false;
            this.rescheduleEvening = false;
            if (isIdle()) {
                scheduleWork();
            }
        }
    }

    /**
     * cancelAlarm removes the itinerary alarm as well. Its intent has the same action as the one
     * buildItineraryIntent makes, and PendingIntent matching ignores extras. All six assistant
     * alarms are cancelled too, including the timed ones.
     */
    private void cancelAllAlarms() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        cancelAlarm(alarmManager);
        cancelNamedAlarm(alarmManager, "app_actions.action.notification.MORNING_ASSISTANT_UPD");
        cancelNamedAlarm(alarmManager, "app_actions.action.notification.MORNING_ASSISTANT_TIMED");
        cancelNamedAlarm(alarmManager, "app_actions.action.notification.MORNING_ASSISTANT");
        cancelNamedAlarm(alarmManager, "app_actions.action.notification.EVENING_ASSISTANT_UPD");
        cancelNamedAlarm(alarmManager, "app_actions.action.notification.EVENING_ASSISTANT_TIMED");
        cancelNamedAlarm(alarmManager, "app_actions.action.notification.EVENING_ASSISTANT");
    }

    private void cancelItineraryAlarm() {
        cancelAlarm((AlarmManager) getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Setting a repeating alarm for an existing PendingIntent replaces that alarm, so calling this
     * again moves the morning pair rather than adding another.
     */
    private void scheduleMorningAlarm() {
        if (isBackgroundAllowed() && this.settings.getMorningAssistant() != 2) {
            scheduleMorningAlarms((AlarmManager) getSystemService(Context.ALARM_SERVICE), DateUtils2.getLocalNowCalendar(), this.settings.getGeneratedRandomInteger());
        }
    }

    private void scheduleEveningAlarm() {
        if (isBackgroundAllowed() && this.settings.getEveningAssistant() != 2) {
            scheduleEveningAlarms((AlarmManager) getSystemService(Context.ALARM_SERVICE), DateUtils2.getLocalNowCalendar(), this.settings.getGeneratedRandomInteger());
        }
    }

    /**
     * Checks each assistant's mode against 2, the value tryShowAssistant treats as never showing.
     * Both pairs share one "now" and one stored random integer, so a single call places morning
     * and evening consistently.
     */
    private void scheduleAssistantAlarms() {
        boolean morningAllowed;
        boolean eveningAllowed;
        if (isBackgroundAllowed()) {
            if (this.settings.getMorningAssistant() != 2) {
                morningAllowed = true;
            } else {
                morningAllowed = false;
            }
            if (this.settings.getEveningAssistant() != 2) {
                eveningAllowed = true;
            } else {
                eveningAllowed = false;
            }
            if (morningAllowed || eveningAllowed) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Calendar now = DateUtils2.getLocalNowCalendar();
                int rand = this.settings.getGeneratedRandomInteger();
                if (morningAllowed) {
                    scheduleMorningAlarms(alarmManager, now, rand);
                }
                if (eveningAllowed) {
                    scheduleEveningAlarms(alarmManager, now, rand);
                }
            }
        }
    }

    /**
     * The morning and evening pairs add different constants to the same stored random integer.
     * This gives their update alarms different lead times and second offsets.
     */
    private void scheduleMorningAlarms(AlarmManager alarmManager, Calendar now, int rand) {
        scheduleAssistantPair(alarmManager, "app_actions.action.notification.MORNING_ASSISTANT", this.settings.getMorningAssistantTime(), "app_actions.action.notification.MORNING_ASSISTANT_UPD", now, rand + 1231, false);
    }

    private void scheduleEveningAlarms(AlarmManager alarmManager, Calendar now, int rand) {
        scheduleAssistantPair(alarmManager, "app_actions.action.notification.EVENING_ASSISTANT", this.settings.getEveningAssistantTime(), "app_actions.action.notification.EVENING_ASSISTANT_UPD", now, rand + 9973, true);
    }

    /**
     * Example: time 420 (07:00) and random 1250. 1250 % 24 = 2, so the update alarm lands at 420 -
     * 8 = 412, which is 06:52. Random 1250 also sets its seconds to 1 and its milliseconds to 250.
     * The update alarm always wakes the device; repeatOnBoot only decides for the main alarm.
     */
    private void scheduleAssistantPair(AlarmManager alarmManager, String action, int time, String updAction, Calendar now, int random, boolean repeatOnBoot) {
        int normalized = normalizeMinutes(time);
        // the update alarm fires 6 to 29 minutes before the assistant alarm
        setDailyAlarm(alarmManager, updAction, normalizeMinutes(normalized - ((random % 24) + 6)), random, true, now);
        // With a random value of 0, setTimeOfDay clears the seconds, so the assistant alarm itself
        // fires on the exact minute.
        setDailyAlarm(alarmManager, action, normalized, 0, repeatOnBoot, now);
    }

    /**
     * Uses the next future occurrence of the time of day as the first trigger. The alarm then
     * repeats daily through the shared action PendingIntent, which cancelNamedAlarm can later
     * cancel by action alone.
     */
    private void setDailyAlarm(AlarmManager alarmManager, String action, int time, int rand, boolean repeatOnBoot, Calendar now) {
        PendingIntent pendingIntent = buildActionIntent(action);
        Calendar calendar = nextOccurrence(now, time, rand);
        long when = calendar.getTimeInMillis();
        // RTC, unlike RTC_WAKEUP, waits until the device is next awake. Both
        // repeat every 24 hours from the first occurrence.
        alarmManager.setRepeating(repeatOnBoot ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY, pendingIntent);
        if (DebugLog.isDebugEnabled()) {
            Date whenDate = new Date(when);
            DateFormatter df = DateUtils2.createUsFormatter(DatePattern.ISO_DATE_TIME_MILLIS);
            String timeZoneGmt = df.format(whenDate);
            df.setTimeZone(TimeZone.getDefault());
            String timeZoneLocal = df.format(whenDate);
            DebugLog.logDebug(LOG_TAG, "Scheduling single daily action: " + action + ", scheduled at " + timeZoneGmt + ", local time: " + timeZoneLocal);
        }
    }

    // Wraps a minute count into the range of one day [0, 1440).
    private static int normalizeMinutes(int minutes) {
        // Examples: 1500 gives 60, -30 gives (1440 - 30) % 1440 = 1410, and -1440 gives 1440 %
        // 1440 = 0. The final modulo keeps exact negative multiples of a day from returning 1440.
        return minutes >= 0 ? minutes % 1440 : (1440 - (Math.abs(minutes) % 1440)) % 1440;
    }

    /**
     * Builds the intent without extras. It still matches the armed itinerary alarm, because
     * PendingIntent identity ignores extras.
     */
    private void cancelAlarm(AlarmManager alarmManager) {
        PendingIntent pendingIntent = buildServiceIntent();
        alarmManager.cancel(pendingIntent);
    }

    private void cancelNamedAlarm(AlarmManager alarmManager, String action) {
        PendingIntent pendingIntent = buildActionIntent(action);
        alarmManager.cancel(pendingIntent);
    }

    private PendingIntent buildServiceIntent() {
        Intent i = new Intent(this, NotificationService.class);
        i.setAction(ACTION_ITINERARY_BASED_NOTIFICATION);
        return PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildItineraryIntent(ItineraryNotificationKey key) {
        Intent i = new Intent(this, NotificationService.class);
        i.setAction(ACTION_ITINERARY_BASED_NOTIFICATION);
        IntentUtils.putExternalizable(i, EXTRA_ITINERARY_NOTIFICATION_KEY, key);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent. So only one itinerary alarm exists at a time, and each call moves it to
        // the newest key.
        return PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildActionIntent(String action) {
        Intent i = new Intent(this, NotificationService.class);
        i.setAction(action);
        // Every PendingIntent here uses request code 0, so actions are what keep the assistant
        // alarms apart from each other and from the itinerary alarm.
        return PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private final boolean isRescheduling() {
        return this.rescheduleRequested;
    }

    /**
     * Counts a weather request and an audio download alike. processPending starts nothing new
     * while either one is set.
     */
    private final boolean hasPendingRequest() {
        return this.pendingRequest != null || this.pendingAudio != null;
    }

    /**
     * Queued but unstarted work. recordPending is included so that the service does not stop
     * before a finished weather record has been narrated or saved.
     */
    private final boolean hasPendingWork() {
        return this.morningRequested || this.eveningRequested || this.recordPending;
    }

    /**
     * Posts checkRunnable at most once until handleStart removes it. Without a handler the
     * runnable runs at once on the calling thread, and postPending stays set.
     */
    private final void scheduleWork() {
        if (!this.postPending) {
            Handler h = this.handler;
            this.postPending = true;
            if (h == null) {
                this.checkRunnable.run();
            } else {
                h.post(this.checkRunnable);
            }
        }
    }

    /**
     * Copies the flags before running the reschedules. A throwing scheduler still clears every
     * flag and schedules the idle work before the exception goes on to the caller, so a failure
     * cannot leave rescheduleRequested stuck and keep the service from becoming idle.
     */
    final void runScheduledUpdates() {
        boolean reschedule = this.rescheduleRequested;
        boolean itin = this.rescheduleItinerary;
        boolean morning = this.rescheduleMorning;
        boolean evening = this.rescheduleEvening;
        if (reschedule) {
            try {
                if (itin) {
                    // The cast picks the boolean overload, which checks sign-in and arms the
                    // nearest flight reminder without a key.
                    tryScheduleFlight((ItineraryNotificationKey) null);
                }
                if (morning) {
                    scheduleMorningAlarm();
                }
                if (evening) {
                    scheduleEveningAlarm();
                }
            } catch (Throwable th) {
                this.rescheduleRequested = false;
                this.rescheduleItinerary = false;
                this.rescheduleMorning = false;
                this.rescheduleEvening = false;
                if (isIdle()) {
                    scheduleWork();
                }
                throw th;
            }
        }
        this.rescheduleRequested = false;
        this.rescheduleItinerary = false;
        this.rescheduleMorning = false;
        this.rescheduleEvening = false;
        if (isIdle()) {
            scheduleWork();
        }
    }

    /**
     * Used by the timed actions. When the assistant is inactive (signed out, mode never, or mode 1
     * with no trip today), the timed alarm for that action is cancelled so that it does not fire
     * again.
     */
    private boolean tryShowOrCancel(String action, String assistant, int type, int time, boolean alwaysOn) {
        boolean shown = tryShowAssistant(assistant, type, time, alwaysOn);
        if (!shown) {
            cancelAssistantAlarm(action);
        }
        return shown;
    }

    private void cancelAssistantAlarm(String action) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        cancelNamedAlarm(alarmManager, action);
    }

    /**
     * The return value says whether the assistant is active, not whether a notification was shown.
     * A call outside the 90-minute window still returns true, so tryShowOrCancel keeps the alarm.
     */
    private boolean tryShowAssistant(String assistant, int type, int time, boolean alwaysOn) {
        boolean active = isBackgroundAllowed();
        TimeSource syncStatus = this.settings.getSyncStatus();
        if (active) {
            // type 0: always, type 1: only while a trip is going on, otherwise: never
            active = type == 0;
            if (!active && type == 1) {
                active = TripRepository.hasTripOverlapping(syncStatus.localDate());
            }
        }
        if (active) {
            // The target is today's assistant time on the sync status' local clock, the same
            // clock the current time comes from. The 90-minute window is measured between these
            // two.
            Calendar targetCalendar = syncStatus.localCalendar();
            int normalized = normalizeMinutes(time);
            targetCalendar.set(Calendar.HOUR_OF_DAY, normalized / 60);
            targetCalendar.set(Calendar.MINUTE, normalized % 60);
            targetCalendar.set(Calendar.SECOND, 0);
            targetCalendar.set(Calendar.MILLISECOND, 0);
            long nowMillis = syncStatus.localMillis();
            long targetMillis = targetCalendar.getTimeInMillis();
            // Example: assistant time 420 (07:00). At 07:45 local the delta is 45 minutes and the
            // notification is shown. At 06:59 the delta is negative, and at 08:31 it is 91
            // minutes, so nothing is shown in either case.
            if (isWithinWindow(nowMillis, targetMillis, 5400000L)) {
                Intent intent = new Intent(getBaseContext(), MorningAssistantActivity.class);
                intent.putExtra("notification_id", assistant);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showAssistantNotification(intent, assistant);
            }
        }
        return active;
    }

    /**
     * Both ends count: a delta of exactly 0 or exactly the duration is inside the window.
     */
    private boolean isWithinWindow(long actual, long start, long duration) {
        long delta = actual - start;
        return delta >= 0 && delta <= duration;
    }

    /**
     * Builds the notification payload as a Bundle of keys that NotificationHelper reads. Tapping
     * it opens MorningAssistantActivity with the assistant name, reusing an existing instance
     * through CLEAR_TOP and REORDER_TO_FRONT.
     */
    private void showAssistantNotification(Intent intent, String assistant) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int iconResId = AppConstants.isKindleBuild() ? R.drawable.icon_notification_kindle : R.drawable.icon_notification;
        CharSequence contentTitle = getString(R.string.travel_assistant_notification_title);
        // Any assistant name other than "evening" gets the morning text.
        CharSequence contentText = "evening".equals(assistant) ? getString(R.string.travel_assistant_evening_notification) : getString(R.string.travel_assistant_morning_notification);
        long when = System.currentTimeMillis();
        Bundle data = new Bundle();
        data.putInt("small_icon_key", iconResId);
        data.putString("content_title_key", contentTitle.toString());
        data.putString("content_message_key", contentText.toString());
        data.putLong("when_key", when);
        data.putInt("notification_flags_key", 16);
        NotificationHelper helper = new NotificationHelper(getApplicationContext());
        SharedPreferences appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int notificationDefValue = appSharedPreferences.getInt(getString(R.string.notification_def_value), 0);
        // The notification is posted only when the stored preference is not 2 and the build allows
        // notifications. Everything above still runs when it is suppressed.
        if (notificationDefValue != 2 && AppConstants.isNotificationsAllowed()) {
            helper.showActionNotificationWithIntent(data, pendingIntent);
        }
    }

    /**
     * Looks up an itinerary notification entry at local now minus the flight window, with the
     * given category code and key. Moving the lookup point back by the window pairs with
     * scheduleNextAlarm, which adds the same window to the found entry's time.
     */
    private com.galletix.schemas.itinerary.NotificationBase tryScheduleFlight(int type, ItineraryNotificationKey itineraryKey, long flightWindow) {
        return ItineraryIndex.findEntryAt(this.settings.getSyncStatus().localMillis() - flightWindow, type, itineraryKey);
    }

    /**
     * Alerts the notification the key refers to and then always arms the next flight alarm, also
     * when the key is missing, the ticket is not found or the alert throws. Without this the
     * one-shot chain of itinerary alarms would stop.
     */
    private void handleItineraryAlarm(Intent intent) {
        ItineraryNotificationKey key = IntentUtils.getExtraAs(intent, EXTRA_ITINERARY_NOTIFICATION_KEY, ItineraryNotificationKey.READER);
        if (key != null) {
            try {
                com.galletix.schemas.itinerary.NotificationBase ticket = loadItineraryNotification(key);
                if (ticket != null) {
                    alertNotification(ticket);
                }
            } catch (Throwable th) {
                // Re-arms before rethrowing, so a failing alert still leaves the next reminder
                // scheduled.
                tryScheduleFlight(key);
                throw th;
            }
        }
        tryScheduleFlight(key);
    }

    /**
     * Catches Exception only. Errors from handleItineraryAlarm propagate to handleStart, while
     * ordinary failures are logged and the start goes on.
     */
    private void handleItineraryIntent(Intent intent) {
        try {
            if (isBackgroundAllowed()) {
                handleItineraryAlarm(intent);
            } else if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(LOG_TAG, "background services blocked, not attempting to launch notification");
            }
        } catch (Exception e) {
            DebugLog.logWarningThrowable(LOG_TAG, "error while handling itinerary based notification", e);
        }
    }

    private com.galletix.schemas.itinerary.NotificationBase loadItineraryNotification(ItineraryNotificationKey key) {
        return ItineraryStore.getInstance().findTicket(key);
    }

    /**
     * Only category 18 with a FlightType item leads to a reminder; every other notification is
     * ignored.
     */
    private void alertNotification(com.galletix.schemas.itinerary.NotificationBase ticket) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(LOG_TAG, "attempting to alert current notification: " + ticket);
        }
        int type = NotificationTypes.categoryCodeOf(ticket.getType());
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(LOG_TAG, "current notification type id: [" + type + "], supported type ids: [18]");
        }
        switch (type) {
            case 18:
                ItineraryItem2 item = ticket.getSource().getDetails();
                if (item instanceof FlightType) {
                    checkFlightNotificationTime((FlightType) item, ticket);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Launches the reminder when either departure time of the first leg has not passed yet and the
     * notification's time plus the flight window has been reached. Example: notification at 10:00
     * local with a one-hour window, and departure still ahead; at 10:59 nothing happens, at 11:00
     * the reminder launches. A flight with no legs always fails this check.
     */
    private void checkFlightNotificationTime(FlightType flight, com.galletix.schemas.itinerary.NotificationBase ticket) {
        List<ItineraryDetail> legs = flight.getLegs();
        ItineraryDetail firstLeg = legs.size() > 0 ? legs.get(0) : null;
        Date dateDeparture = firstLeg == null ? null : firstLeg.getEndDate4();
        Date dateDepartureLocal = firstLeg == null ? null : firstLeg.getStartDate4();
        Date dateNotification = ticket == null ? null : ticket.getDateTimeLocal();
        TimeSource syncStatus = this.settings.getSyncStatus();
        long nowUtc = syncStatus.currentMillis();
        long nowLocal = syncStatus.localMillis();
        // One departure date is compared with the UTC clock and the other with the local clock.
        // Either being in the future passes.
        boolean dateDepartureCheck = dateDeparture != null && dateDeparture.getTime() >= nowUtc;
        boolean dateDepartureLocalCheck = dateDepartureLocal != null && dateDepartureLocal.getTime() >= nowLocal;
        long flightWindow = getFlightWindow();
        boolean notificationCheck = dateNotification != null && flightWindow + dateNotification.getTime() <= nowLocal;
        if ((dateDepartureCheck || dateDepartureLocalCheck) && notificationCheck) {
            launchFlightReminder(flight);
        } else {
            DebugLog.logDebug(LOG_TAG, "time validity check for current notification failed: du: " + dateDepartureCheck + ", dl: " + dateDepartureLocalCheck + ", nl: " + notificationCheck);
        }
    }

    /**
     * Does nothing for a null flight. When the flight setting is off, it only logs. Otherwise it
     * opens the reminder screen for the item identified by name, id and item type.
     */
    private void launchFlightReminder(FlightType flight) {
        if (flight != null) {
            if (this.settings.isNotificationFlightEnabled()) {
                Intent intent = new Intent(AppContext.getContext(), FlightReminderRootActivity.class);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ItineraryItemKey itemKey = new ItineraryItemKey(flight.getName(), flight.getId(), flight.getItemType());
                IntentUtils.putExternalizable(intent, "com.welderel.current_app.ItemBaseActivity.item_id", itemKey);
                startActivity(intent);
                // The screen-waking lock is taken after startActivity, so the reminder becomes
                // visible even if the device was asleep.
                acquireNotificationWakeLock();
                DebugLog.logDebug(LOG_TAG, "flight reminder activity started");
                return;
            }
            DebugLog.logDebug(LOG_TAG, "flight reminder is not enabled, not attempting to launch notification");
        }
    }

    /**
     * Fires the alarm at the notification's local time plus the flight window. Returns true only
     * when an alarm was set; a null notification or a null time returns false, so the caller can
     * cancel instead.
     */
    private boolean scheduleNextAlarm(com.galletix.schemas.itinerary.NotificationBase notification, long flightWindow) {
        if (notification != null) {
            Date time = notification.getDateTimeLocal();
            if (time == null) {
                DebugLog.logWarning(LOG_TAG, "can't schedule next notification: null time");
            } else {
                long nextTime = time.getTime() + flightWindow;
                TimeZone localTimeZone = TimeZone.getDefault();
                // Moves the local wall-clock millis to UTC using the offset at that instant.
                // Example: 12:00 local in a zone at UTC+2 gives 10:00 UTC.
                long utcTime = nextTime - localTimeZone.getOffset(nextTime);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                ItineraryNotificationKey notificationKey = ItineraryNotificationKey.fromSchema(notification);
                PendingIntent pi = buildItineraryIntent(notificationKey);
                if (DebugLog.isDebugEnabled()) {
                    Date finalTime = new Date(utcTime);
                    DateFormatter df = DateUtils2.createUsFormatter(DatePattern.ISO_DATE_TIME_MILLIS);
                    String timeZoneGmt = df.format(finalTime);
                    df.setTimeZone(TimeZone.getDefault());
                    String timeZoneLocal = df.format(finalTime);
                    DebugLog.logDebug(LOG_TAG, "next run scheduled at " + timeZoneGmt + ", local time: " + timeZoneLocal);
                }
                // A one-shot RTC_WAKEUP alarm wakes the device;
                // handleItineraryAlarm arms the next one after it fires.
                am.set(AlarmManager.RTC_WAKEUP, utcTime, pi);
                return true;
            }
        }
        return false;
    }

    /**
     * Searches for category 18, the same category that alertNotification accepts, so only flight
     * notifications are scheduled and then alerted.
     */
    private boolean scheduleFlightAlarm(ItineraryNotificationKey itineraryKey) {
        boolean scheduled = false;
        long flightWindow = getFlightWindow();
        com.galletix.schemas.itinerary.NotificationBase notification = tryScheduleFlight(18, itineraryKey, flightWindow);
        if (notification != null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(LOG_TAG, "closest flight departure notification " + notification);
            }
            scheduled = scheduleNextAlarm(notification, flightWindow);
        } else {
            DebugLog.logDebug(LOG_TAG, "no flight departure notifications");
        }
        return scheduled;
    }

    private boolean tryScheduleFlight(ItineraryNotificationKey itineraryKey) {
        if (isBackgroundAllowed()) {
            return scheduleFlightAlarm(itineraryKey);
        }
        return false;
    }

    /**
     * Serves the reschedule action (code 10). If no alarm could be armed (signed out, no flight
     * notification, or no time), the old itinerary alarm is cancelled so that it cannot fire with
     * an outdated key.
     */
    private void cancelOrSchedule(ItineraryNotificationKey itineraryKey) {
        if (!tryScheduleFlight(itineraryKey)) {
            cancelItineraryAlarm();
        }
    }

    /**
     * Does something only when idle. It sends the shutdown-check action, which handleStart later
     * handles by calling stopSelfResult with that start's id. That call stops the service only if
     * no newer start arrived in between.
     */
    final void scheduleShutdownCheck() {
        if (isIdle()) {
            Intent i = new Intent(getBaseContext(), NotificationService.class);
            i.setAction(ACTION_CHECK_SHUTDOWN);
            startService(i);
            if (isIdle()) {
                releaseWakeLock();
            }
        }
    }

    /**
     * Package-visible. It keeps the record in the shared result and marks it so that the next
     * processPending narrates or saves it before any new weather request.
     */
    void storeRecord(WeatherCasterRecord record) {
        this.weatherResult.setRecord(record);
        this.recordPending = true;
    }

    /**
     * Failures are only logged, so a failed cache write never stops processPending or the audio
     * handling.
     */
    private void saveResult(WeatherCasterResult result) {
        try {
            persistResult(result);
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "failed to save last restlt: [" + e + "] " + e.getMessage());
        }
    }

    /**
     * The result's ok flag, which holds the morning flag, picks the cache key. The serialized
     * bytes are stored with 14400000 ms (four hours) as the third argument.
     */
    private void persistResult(WeatherCasterResult result) throws IOException {
        String key = result.isOk() ? "app_cache_key.action.notification.wc.morning" : "app_cache_key.action.notification.wc.evening";
        byte[] data = DataStreams.externalizeToBytes(result);
        Cache cm = Cache.getInstance(getBaseContext());
        cm.put(key, data, 14400000L);
    }

    /**
     * Package-visible. It clears the running weather request and drops the queued flag matching
     * its type. Any other value drops both flags. It then calls processPending, so a stored record
     * is handled and the other assistant's request can start.
     */
    final void clearPendingRequest() {
        int type = this.pendingType;
        this.pendingType = 0;
        if (type == 1) {
            this.morningRequested = false;
        } else if (type == 2) {
            this.eveningRequested = false;
        } else {
            this.morningRequested = false;
            this.eveningRequested = false;
        }
        this.pendingRequest = null;
        processPending();
    }

    private void requestWeather(boolean morning, String locationName) {
        try {
            com.galletix.request.WeatherCasterRequest request = new com.galletix.request.WeatherCasterRequest(this.settings);
            request.setSearchQuery(locationName);
            request.setIncludeDailyForecast(true);
            // Both ask for the forecast from today: the assistant screen takes a cached forecast
            // dated within 8 hours of now, and in the evening shows its next day (forecast 1).
            request.setForecastDays(0);
            // Records which assistant the request serves in the shared result. persistResult and
            // handleAudioResult later use it to choose the cache key and the audio file.
            this.weatherResult.setOk(morning);
            RequestConfig config = request.createRequest();
            RequestTask<?> requestTask = new RequestTask<>(config, this.requestCallback);
            requestTask.executeDefault();
            // Stored only after execution has started. If building or starting throws, the catch
            // path logs and calls clearPendingRequest, which moves on to the next queued item.
            this.pendingRequest = requestTask;
        } catch (Exception e) {
            try {
                logWeatherError(e);
            } finally {
                clearPendingRequest();
            }
        }
    }

    void logWeatherError(Throwable e) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebugThrowable(LOG_TAG, "Failed on get weather data. : " + (e == null ? null : e.getMessage()), e);
        }
    }

    /**
     * Package-visible. It ends the audio step and clears recordPending as well, so a record is
     * never narrated twice, then calls processPending for the remaining weather work.
     */
    final void clearAudioRequest() {
        this.recordPending = false;
        this.pendingAudio = null;
        processPending();
    }

    // Starts the next pending audio or weather request; when nothing is left, schedules the idle check.
    private void processPending() {
        // Order of work: first a finished record (download its audio if narration is enabled and a
        // URL exists, otherwise save it at once), then the morning request, then the evening one.
        // Only one request starts per call, and a request already running makes the call do
        // nothing.
        boolean done = false;
        if (!hasPendingRequest()) {
            if (checkPreconditions()) {
                done = true;
            } else {
                boolean started;
                if (this.recordPending) {
                    this.recordPending = false;
                    String audioUrl = null;
                    boolean morning = this.weatherResult.isOk();
                    WeatherCasterRecord record = this.weatherResult.getRecord();
                    if (record != null && this.settings.isWeatherNarrationEnabled(morning)) {
                        audioUrl = record.getAudioUrl();
                    }
                    if (audioUrl != null) {
                        requestAudio(morning, audioUrl);
                        started = true;
                    } else {
                        saveResult(this.weatherResult);
                        started = false;
                    }
                } else {
                    started = false;
                }
                // The morning flag is cleared before the location lookup. A null location
                // therefore drops the morning request and lets the evening one start in the same
                // call.
                if (!started && this.morningRequested) {
                    this.morningRequested = false;
                    this.weatherResult.reset();
                    String location = getWeatherLocation(true);
                    if (location != null) {
                        this.pendingType = 1;
                        requestWeather(true, location);
                        started = true;
                    }
                }
                if (!started && this.eveningRequested) {
                    this.eveningRequested = false;
                    this.weatherResult.reset();
                    String location = getWeatherLocation(false);
                    if (location != null) {
                        this.pendingType = 2;
                        requestWeather(false, location);
                        started = true;
                    }
                }
                if (!started) {
                    done = true;
                }
            }
        }
        // Shutdown work is scheduled only when nothing started and everything is idle. Returning
        // early because of a running request schedules nothing.
        if (done && isIdle()) {
            scheduleWork();
        }
    }

    /**
     * Downloads the narration URL into a temporary file. On any failure, the result is saved
     * without audio and the audio step is ended.
     */
    private void requestAudio(boolean morning, String weatherName) {
        try {
            ContextFileStore file = new ContextFileStore(getBaseContext(), "ns_weather.mp3.tmp");
            RequestConfig config = RequestBuilders.createGetRequest(weatherName, new InputStreamResponseHandler(new FileCacheResponseHandler(file)));
            RequestTask<?> task = new RequestTask<>(config, this.audioCallback);
            task.executeDefault();
            this.pendingAudio = task;
        } catch (Throwable e) {
            try {
                logAudioError(e);
            } finally {
                clearAudioRequest();
            }
        }
    }

    /**
     * On a successful download, the temporary file is committed to the morning or evening audio
     * file. The result gets that file's modification time and its name (stored in the
     * error-message field). The result is saved whether or not the download worked.
     */
    void handleAudioResult(CachedResponse result) {
        String name;
        WeatherCasterResult res = this.weatherResult;
        if (result != null && result.isOk()) {
            try {
                ContextFileStore file = result.getFile();
                if (file != null) {
                    if (res.isOk()) {
                        name = SAVED_RESULT_FILE_MORNING;
                    } else {
                        name = SAVED_RESULT_FILE_EVENING;
                    }
                    ContextFileStore audioFile = new ContextFileStore(getBaseContext(), name);
                    new AudioFile(audioFile, file).commit();
                    res.setTimestamp(audioFile.getFile().lastModified());
                    res.setErrorMessage(name);
                }
            } catch (Exception e) {
                DebugLog.logWarning(LOG_TAG, "failed to handle audio restlt: [" + e + "] " + e.getMessage());
            }
        }
        saveResult(res);
    }

    /**
     * Clears the audio name and timestamp before saving, so the stored result does not point at an
     * older narration file.
     */
    void logAudioError(Throwable e) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebugThrowable(LOG_TAG, "Failed on get audio data. : " + (e == null ? null : e.getMessage()), e);
        }
        WeatherCasterResult res = this.weatherResult;
        res.setErrorMessage(null);
        res.setTimestamp(0L);
        saveResult(res);
    }

    /**
     * Package-visible. It posts the runnable on the service's handler and does nothing after
     * onDestroy.
     */
    final void postRunnable(Runnable runnable) {
        Handler h = this.handler;
        if (h != null) {
            h.post(runnable);
        }
    }

    /**
     * Returns 0 for a null or unknown action. handleStart treats 0 like the default case: nothing
     * is dispatched, and only the idle and wake-lock handling runs.
     */
    private final int getActionCode(String action) {
        Integer actionCode;
        if (action == null || (actionCode = this.actionCodes.get(action)) == null) {
            return 0;
        }
        return actionCode.intValue();
    }

    /**
     * Codes 1 to 3 are lifecycle and settings events, 10 to 19 are scheduling, assistant and clock
     * events, and 20 is the flight alarm. handleStart treats 11, 18 and 19 the same way.
     */
    private static final HashMap<String, Integer> buildActionMap() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put(ACTION_CHECK_SHUTDOWN, 1);
        map.put("app_actions.action.notification.BOOT", 2);
        map.put("app_actions.action.systemeventsbroadcastreciever.SETTINGS_CHANGED", 3);
        map.put("app_actions.action.notification.RESCHEDULE", 10);
        map.put("app_actions.action.notification.RESCHEDULE_ALL", 11);
        map.put("app_actions.action.notification.MORNING_ASSISTANT_UPD", 12);
        map.put("app_actions.action.notification.MORNING_ASSISTANT_TIMED", 13);
        map.put("app_actions.action.notification.MORNING_ASSISTANT", 14);
        map.put("app_actions.action.notification.EVENING_ASSISTANT_UPD", 15);
        map.put("app_actions.action.notification.EVENING_ASSISTANT_TIMED", 16);
        map.put("app_actions.action.notification.EVENING_ASSISTANT", 17);
        map.put("app_actions.action.notification.TIME_CHANGED", 18);
        map.put("app_actions.action.notification.TIMEZONE_CHANGED", 19);
        map.put(ACTION_ITINERARY_BASED_NOTIFICATION, 20);
        return map;
    }

    /**
     * Shared by onStart and onStartCommand. It dispatches the action, then either continues toward
     * stopping (idle) or holds the wake lock and withdraws a posted check because new work is
     * waiting.
     */
    private void handleStart(Intent intent, int startId) {
        boolean stopped = false;
        int action;
        super.onStart(intent, startId);
        DebugLog.logDebug(LOG_TAG, "notification service started");
        if (intent != null) {
            action = getActionCode(intent.getAction());
        } else {
            action = 0;
        }
        // Only the shutdown check itself may stop the service. Every other action that leaves the
        // service idle just schedules the check runnable.
        boolean recheck = action == 1;
        if (intent != null) {
            switch (action) {
                // After a boot, alarms do not survive, so both assistant pairs and the next flight
                // alarm are armed again.
                case 2:
                    scheduleAssistantAlarms();
                    tryScheduleFlight((ItineraryNotificationKey) null);
                    break;
                case 3:
                    String settingsKey = IntentUtils.getStringExtra(intent, "settings.key");
                    dispatchAction(settingsKey);
                    break;
                case 10:
                    cancelOrSchedule(null);
                    break;
                case 11:
                case 18:
                case 19:
                    postRefresh();
                    break;
                case 12:
                    // The update alarm queues a weather download. processPending starts it at once
                    // when no request is running.
                    this.morningRequested = true;
                    processPending();
                    break;
                case 13:
                    runMorningTimed();
                    break;
                case 14:
                    runMorningAssistant();
                    break;
                case 15:
                    this.eveningRequested = true;
                    processPending();
                    break;
                case 16:
                    runEveningTimed();
                    break;
                case 17:
                    runEveningAssistant();
                    break;
                case 20:
                    handleItineraryIntent(intent);
                    break;
                default:
                    break;
            }
        }
        if (isIdle()) {
            if (recheck) {
                // stopSelfResult returns false when a newer start id exists, and in that case the
                // service keeps running.
                stopped = stopSelfResult(startId);
            } else {
                scheduleWork();
            }
            // The lock is released when the service stopped or is still idle. The second isIdle
            // call repeats the check made before scheduleWork rather than reusing that result.
            if (stopped || isIdle()) {
                releaseWakeLock();
                return;
            } else {
                acquireWakeLock();
                return;
            }
        }
        // Work is still running or queued, so the CPU has to stay awake. A posted check runnable
        // is removed, because it was scheduled for an idle state that no longer holds.
        acquireWakeLock();
        if (this.postPending) {
            Handler h = this.handler;
            if (h != null) {
                this.postPending = false;
                h.removeCallbacks(this.checkRunnable);
            }
        }
    }

    /**
     * The morning passes false and the evening passes true as the last argument. tryShowAssistant
     * receives the flag but does not read it.
     */
    private void runMorningAssistant() {
        tryShowAssistant("morning", this.settings.getMorningAssistant(), this.settings.getMorningAssistantTime(), false);
    }

    private void runEveningAssistant() {
        tryShowAssistant("evening", this.settings.getEveningAssistant(), this.settings.getEveningAssistantTime(), true);
    }

    /**
     * The timed variants also cancel their own alarm when the assistant is inactive. The plain
     * assistant actions never cancel anything.
     */
    private void runMorningTimed() {
        tryShowOrCancel("app_actions.action.notification.MORNING_ASSISTANT_TIMED", "morning", this.settings.getMorningAssistant(), this.settings.getMorningAssistantTime(), false);
    }

    private void runEveningTimed() {
        tryShowOrCancel("app_actions.action.notification.EVENING_ASSISTANT_TIMED", "evening", this.settings.getEveningAssistant(), this.settings.getEveningAssistantTime(), true);
    }

    /**
     * Example: now is 08:00 and the time is 420 (07:00). Today's 07:00 is already past, so the
     * result is 07:00 tomorrow. At 06:30 the result stays today.
     */
    private static final Calendar nextOccurrence(Calendar now, int time, int rand) {
        Calendar calendar = setTimeOfDay(now, time, rand);
        if (DateUtils2.isBefore(calendar.getTime(), now.getTime())) {
            // Adding a day to Calendar.DATE keeps the wall-clock time across a
            // daylight-saving change.
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;
    }

    /**
     * Expects timeOfDay in [0, 1440), as normalizeMinutes gives. A non-zero random value sets
     * seconds and milliseconds from its absolute value modulo 60000. For example, -61250 gives
     * 1250, that is second 1 and millisecond 250.
     */
    private static Calendar setTimeOfDay(Calendar date, int timeOfDay, int randomAddon) {
        Calendar calendar = DateUtils2.cloneCalendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, timeOfDay / 60);
        calendar.set(Calendar.MINUTE, timeOfDay % 60);
        if (randomAddon == 0) {
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            int absRand = Math.abs(randomAddon) % 60000;
            calendar.set(Calendar.SECOND, absRand / 1000);
            calendar.set(Calendar.MILLISECOND, absRand % 1000);
        }
        return calendar;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler created without arguments binds to the looper of the current thread, the main
        // thread during onCreate. The wake-lock methods compare against that looper.
        this.handler = new Handler();
        this.settings = AppSettings.getInstance(getBaseContext());
    }

    /**
     * releaseWakeLock needs the handler for its thread check, so it runs before the handler is set
     * to null. After that, every post and wake-lock call on this instance does nothing.
     */
    @Override
    public void onDestroy() {
        this.rescheduleRequested = false;
        super.onDestroy();
        releaseWakeLock();
        this.handler = null;
        DebugLog.logDebug(LOG_TAG, "notification service closed");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent, startId);
    }

    /**
     * Return value 1 is START_STICKY: after being killed, the system may recreate the service with
     * a null intent, which handleStart treats as action 0.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent, startId);
        return 1;
    }

    /**
     * Returning null means clients cannot bind; the service is reached only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
