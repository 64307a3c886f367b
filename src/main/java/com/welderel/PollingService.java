/*
 * Runs as a started and bound Android service that keeps itinerary data in step with a server, by
 * polling or by push, and dispatches every incoming intent through handleStart by its action code.
 * runPollingCycle is the central step: it starts at most one register, sync or poll request when
 * none is in flight, and onPollDone, onRegisterDone and onSyncDone clear their request field and
 * call it again until nothing is left. Failures are stored as pending action bits in
 * PollingPreferences and retried through a recovery alarm with a doubling backoff. Push messages
 * and notification taps become tasks on two TaskQueues, and flight check-in pushes that need fresh
 * data are stored in SyncDependentDataStore under taskLock and replayed later. Bound clients
 * receive bit-flag status through the RemoteCallbackList, and a wake lock is held while work
 * remains; an idle service schedules a delayed check, and a CHECK_SHUTDOWN start that finds it
 * idle calls stopSelfResult.
 */
package com.welderel;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.reporting.ReportingManager;
import com.galletix.request.PollingStatus;
import com.galletix.request.PollingStatusRequest;
import com.galletix.request.RegisterPollingRequest;
import com.galletix.request.SyncItineraryListRequest;
import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponseHeader;
import com.galletix.schemas.itinerary.CheckInWebPage;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.polling.PendingPushTaskContent;
import com.welderel.polling.PollingPreferences;
import com.welderel.polling.PollingTaskKey;
import com.welderel.polling.PollingTaskRecord;
import com.welderel.polling.RegisterForPollingResponseV2;
import com.welderel.push.NotificationScreen;
import com.welderel.push.PushHandler;
import com.welderel.push.PushHandlerRegistry;
import com.welderel.push.PushMessage;
import com.welderel.push.PushNotification;
import com.welderel.push.item.CurrentItemMissingAccommodationsGeneral;
import com.welderel.sync.ItineraryNotifier;
import com.welderel.sync.LocalItem;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.singlepane.FlightViewRootActivity;
import com.welderel.ui.activities.singlepane.OnlineCheckinRootActivity;
import com.welderel.ui.wizard.CheckInHelper;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestTask;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.ResponseData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class PollingService extends Service {
    static final String TAG = PollingService.class.getSimpleName();

    /**
     * Extra keys written by startTextToSpeech and read back by playTextToSpeech; the key named
     * PARAM_TTS_DELETE_NOTIFICATION carries the whenActive argument, which playTextToSpeech reads
     * as onlyCancelIfActive.
     */
    static final String PARAM_SPEECH_DATA = "audio_message";
    static final String PARAM_TTS_DELETE_NOTIFICATION = "only_cancel_if_active";
    static final String PARAM_TTS_INSTALL_NOTIFICATION = "immediate_install_suggestion";
    static final String PARAM_TTS_MESSAGE_PREFIX = "audio_message_prefix";

    /**
     * Table from action string to the integer code handleStart switches on, built once at class
     * load by buildActionCodeMap. Both push receive actions share code 29, and getActionCode turns
     * an unknown or null action into 0.
     */
    private static final HashMap<String, Integer> ACTION_CODES = buildActionCodeMap();
    /**
     * Created lazily by getTaskState; volatile so a store built on one thread is seen by others,
     * while every read and write of its records happens under taskLock.
     */
    private volatile SyncDependentDataStore taskState;
    /**
     * Created on the first acquireWakeLock and reused afterwards. It is not reference-counted, so
     * one release frees it no matter how many acquires came before.
     */
    private PowerManager.WakeLock wakeLock;
    SettingsManager settings;
    private PollingPreferences pollingState;
    /**
     * Bound to the looper of the thread that runs onCreate and set to null in onDestroy; with it
     * null, post drops work, runOnHandler returns false and acquireWakeLock does nothing.
     */
    Handler handler;
    /**
     * General task queue, created on first use by getPendingTasks; push messages and notification
     * actions are enqueued here.
     */
    private TaskQueue pendingTasks;
    /**
     * Second task queue, used by openFlightCheckin, playTextToSpeech and handleSettingsChanged;
     * created under stateLock by getPendingSyncTasks and volatile so the unlocked readers see it.
     */
    private volatile TaskQueue pendingSyncTasks;
    /**
     * True while a delayed shutdown check is posted; scheduleCheckShutdown sets it so only one is
     * pending, and handleStart clears it and removes both runnables when new work arrives.
     */
    boolean pollScheduled = false;
    final Runnable pollRunnable = new StopPollingTask(this);
    private final Runnable retryRunnable = new PollingRepeatTask(this);
    /**
     * Binder clients registered through PollingService$Stub; notifyCallbacks sends each status
     * change to all of them, notifyCallback to just one.
     */
    final RemoteCallbackList<IPollingServiceCallback> callbacks = new RemoteCallbackList<>();
    private final IPollingService.Stub binder = new PollingService$Stub(this);
    /**
     * Cached push status. 0 means not yet computed and makes getPollingMode refresh it; 1 is push
     * mode, 1 or 3 count as push active, and every other value is treated as poll mode.
     */
    private volatile int pollingMode = 0;
    /**
     * Request for a poll. runPollingCycle turns it into a poll in poll mode, or into a token check
     * that may register in push mode; onPollDone and onRegisterFailure also clear it.
     */
    private boolean pendingRetry = false;
    private final PollTask pollTask = new PollTask(this);
    /**
     * Poll request in flight, started by startPollRequest and cleared by onPollDone; any non-null
     * request field stops runPollingCycle from starting another.
     */
    private ResultFuture<?> registerRequest = null;
    /**
     * Set by start actions and recovery to ask runPollingCycle for a register request; cleared by
     * runPollingCycle when it acts on it and by onRegisterDone.
     */
    private boolean registerPending = false;
    private final RegisterResultListener itineraryCallback = new RegisterResultListener(this);
    /**
     * Register request in flight, set by startRegisterForPolling and cleared by onRegisterDone.
     */
    private ResultFuture<?> itineraryRequest = null;
    /**
     * Set by onSyncSuccess and consumed by onSyncDone, which then refreshes widgets and
     * reschedules notifications.
     */
    private boolean widgetUpdatePending = false;
    private boolean syncPending = false;
    /**
     * True only for MANUAL_SYNC; it marks the sync request as manual and picks cache mode 0
     * instead of 1, and onSyncDone resets it.
     */
    private boolean fullSync = false;
    private final SyncResultListener syncCallback = new SyncResultListener(this);
    /**
     * Sync request in flight, set by startItinerarySyncRequest and cleared by onSyncDone.
     */
    private ResultFuture<ResponseData<CachedResponse>> syncRequest = null;
    /**
     * Guards only the lazy creation of pendingSyncTasks, so concurrent callers of
     * getPendingSyncTasks share one queue.
     */
    private final Object stateLock = new Object();
    /**
     * Fair lock taken around every access to the SyncDependentDataStore records, so push handling,
     * post-sync checks, saving and replay do not interleave.
     */
    final ReentrantLock taskLock = new ReentrantLock(true);

    /**
     * A non-null request field means a network call is running; runPollingCycle starts nothing
     * while this holds.
     */
    private final boolean hasPendingRequests() {
        return registerRequest != null || itineraryRequest != null || syncRequest != null;
    }

    /**
     * Flags that still wait to be turned into requests by runPollingCycle.
     */
    private final boolean hasPendingWork() {
        return pendingRetry || registerPending || syncPending;
    }

    /**
     * Idle only when no request runs, no flag waits and neither task queue is running;
     * handleStart, runPollingCycle and stopIfIdle use this to decide on the wake lock and
     * shutdown.
     */
    final boolean isIdle() {
        return !hasPendingRequests() && !hasPendingWork() && !hasPendingQueues();
    }

    /**
     * The logged-out flag is set before unregistering, so state written during unregistering
     * already sees the logout. The rest runs as a queued LogoutCleanupTask.
     */
    private void handleLogout() {
        pollingState.resetRegistration(true);
        unregisterFromPush();
        LogoutCleanupTask task = new LogoutCleanupTask();
        getPendingTasks().enqueue(task);
    }

    /**
     * Posts notification id 6. Tapping it starts this service with
     * TEXT_TO_SPEECH_NOTIFICATION_ACTION (code 19, which cancels it and opens the install screen);
     * dismissing it sends TEXT_TO_SPEECH_NOTIFICATION_DELETE (code 20, which does nothing).
     */
    private void showTextToSpeechMissingNotification() {
        int iconRes = AppConstants.isKindle() ? R.drawable.icon_notification_kindle : R.drawable.icon_notification;
        long when = System.currentTimeMillis();
        Resources res = getResources();
        String ticker = res.getString(R.string.text_to_speech_missing_notification_ticker);
        String title = res.getString(R.string.text_to_speech_missing_notification_title);
        String text = res.getString(R.string.text_to_speech_missing_notification_text);

        Intent notificationIntent = new Intent(this, PollingService.class);
        notificationIntent.setAction("app_actions.action.TEXT_TO_SPEECH_NOTIFICATION_ACTION");
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteIntent = new Intent(this, PollingService.class);
        deleteIntent.setAction("app_actions.action.TEXT_TO_SPEECH_NOTIFICATION_DELETE");
        // Both PendingIntents use request code 0 but different actions, so they stay distinct;
        // FLAG_UPDATE_CURRENT updates an existing match instead of making a new one.
        PendingIntent pendingDeleteIntent = PendingIntent.getService(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(iconRes);
        builder.setTicker(ticker);
        builder.setWhen(when);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(pendingDeleteIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        IntentUtils.postNotification(IntentUtils.getNotificationManager(this), null, 6, notification);
    }

    /**
     * Created on first use and kept until onDestroy stops it.
     */
    private TaskQueue getPendingTasks() {
        TaskQueue queue = pendingTasks;
        if (queue == null) {
            queue = new TaskQueue(this, 1024);
            pendingTasks = queue;
        }
        return queue;
    }

    private void stopPendingTasks() {
        TaskQueue queue = pendingTasks;
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * An existing queue counts only while it reports running, so an idle queue does not keep the
     * service from stopping.
     */
    private boolean hasPendingTasks() {
        TaskQueue queue = pendingTasks;
        return queue != null && queue.isRunning();
    }

    /**
     * Creation runs under stateLock so two threads asking at once get the same queue.
     */
    final TaskQueue getPendingSyncTasks() {
        synchronized (stateLock) {
            TaskQueue queue = pendingSyncTasks;
            if (queue == null) {
                queue = new TaskQueue(this, 3);
                pendingSyncTasks = queue;
            }
            return queue;
        }
    }

    /**
     * Reads without creating, so handleSettingsChanged can skip its work when no queue exists.
     */
    private TaskQueue getSyncTasksOrNull() {
        synchronized (stateLock) {
            return pendingSyncTasks;
        }
    }

    private void stopSyncTasks() {
        TaskQueue queue = pendingSyncTasks;
        if (queue != null) {
            queue.stop();
        }
    }

    private boolean hasSyncTasks() {
        TaskQueue queue = pendingSyncTasks;
        return queue != null && queue.isRunning();
    }

    /**
     * Builds the store on first use and gives it this service as context; callers hold taskLock
     * when they touch its records.
     */
    final SyncDependentDataStore getTaskState() {
        SyncDependentDataStore state = taskState;
        if (state == null) {
            state = new SyncDependentDataStore();
            state.setContext(this);
            taskState = state;
        }
        return state;
    }

    /**
     * Failures during boot handling are logged, not thrown, so handleStart still reaches its
     * wake-lock and shutdown checks.
     */
    private void handleBoot() {
        try {
            doBoot();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle boot: " + e.getMessage());
        }
    }

    /**
     * Order matters: the mode is refreshed first so isPushActive sees it, the next-poll flag is
     * cleared because alarms do not survive a reboot, the recovery alarm is re-armed, and only
     * then is a poll requested and the cycle run.
     */
    private void doBoot() {
        pollingMode = refreshPollingMode(true);
        clearNextPollFlag();
        rescheduleRecovery();
        if (isPushActive()) {
            maybeRegisterPush(true, false);
        }
        pendingRetry = true;
        runPollingCycle();
    }

    /**
     * Only acts on the handler's own looper thread; calls from any other thread, or after
     * onDestroy, return without touching the lock. Failures are logged.
     */
    private final void acquireWakeLock() {
        // only on the service's own looper thread
        Handler handler = this.handler;
        if (handler != null && handler.getLooper() == Looper.myLooper()) {
            try {
                PowerManager.WakeLock wakeLock = this.wakeLock;
                if (wakeLock == null) {
                    PowerManager.WakeLock newLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WMPS");
                    newLock.setReferenceCounted(false);
                    newLock.acquire();
                    this.wakeLock = newLock;
                } else if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "Failed to acquire wake lock: " + e.getMessage());
            }
        }
    }

    /**
     * Unlike acquireWakeLock, a null handler also allows release, so cleanup still works once the
     * handler is gone.
     */
    final void releaseWakeLock() {
        Handler handler = this.handler;
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            try {
                PowerManager.WakeLock wakeLock = this.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "Failed to release wake lock: " + e.getMessage());
            }
        }
    }

    /**
     * Cancels both the repeating poll alarm and the one-shot recovery alarm, clearing the
     * preference flag each one keeps.
     */
    private void cancelAllAlarms() {
        AlarmManager manager = getAlarmManager();
        cancelPollingAlarm(manager);
        cancelRecoveryAlarm(manager);
    }

    private void cancelPollAlarm() {
        cancelPollingAlarm(getAlarmManager());
    }

    /**
     * Errors are logged so a failing preference write does not stop alarm handling.
     */
    private void clearNextPollFlag() {
        try {
            pollingState.setNextPollScheduled(false);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to clear next-poll-scheduled flag: " + e);
        }
    }

    /**
     * The poll and recovery alarms are told apart only by their action; cancelling with a fresh
     * PendingIntent of the same action matches the one the alarm holds.
     */
    private final PendingIntent getPollingAlarmIntent() {
        return createActionPendingIntent("app_actions.action.SCHEDULED_POLLING");
    }

    private final PendingIntent getRecoveryAlarmIntent() {
        return createActionPendingIntent("app_actions.action.SCHEDULED_SYNC_RELATED_RECOVERY");
    }

    /**
     * Marks pending action bit 2 and arms the one-shot recovery alarm with the current backoff
     * while storing twice that for next time. Example: a stored backoff of 30000 ms fires in 30000
     * ms and leaves 60000 stored. In poll mode the repeating poll alarm is cancelled first.
     * Nothing is scheduled if either preference write reports failure.
     */
    private void scheduleRegisterRetry() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Adding register for polling retry");
        }
        AlarmManager alarmManager = getAlarmManager();
        if (isPollMode()) {
            cancelPollingAlarm(alarmManager);
        }
        PollingPreferences state = pollingState;
        if (state.addPendingActions(2, true)) {
            long value = state.getSyncPollingBackoff();
            if (state.setSyncPollingBackoff(2L * value)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "Scheduling register for polling retry, in: " + value);
                }
                setAlarmDelayed(alarmManager, value, getRecoveryAlarmIntent(), false);
            }
        }
    }

    /**
     * Same pattern with bit 4; the poll alarm is left alone. All three retry paths share the
     * recovery PendingIntent, so setting it replaces any earlier recovery alarm, and the stored
     * bits tell the recovery handler what to redo.
     */
    private void scheduleSyncRetry() {
        PollingPreferences state = pollingState;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Adding sync. retry");
        }
        if (state.addPendingActions(4, true)) {
            long value = state.getSyncPollingBackoff();
            if (state.setSyncPollingBackoff(2L * value)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "Scheduling sync. retry, in: " + value);
                }
                setAlarmDelayed(getAlarmManager(), value, getRecoveryAlarmIntent(), false);
            }
        }
    }

    /**
     * A failed poll is retried only in poll mode; in push mode nothing is scheduled.
     */
    private void maybeSchedulePollRetry() {
        if (isPollMode()) {
            schedulePollRetry();
        }
    }

    /**
     * Cancels the repeating poll alarm so the recovery alarm carrying bit 8 brings the next poll;
     * a later successful poll in handlePollResponse can re-arm the regular alarm.
     */
    private void schedulePollRetry() {
        PollingPreferences state = pollingState;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Adding poll retry");
        }
        AlarmManager alarmManager = getAlarmManager();
        cancelPollingAlarm(alarmManager);
        if (state.addPendingActions(8, true)) {
            long value = state.getSyncPollingBackoff();
            if (state.setSyncPollingBackoff(2L * value)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "Scheduling poll. retry, in: " + value);
                }
                setAlarmDelayed(alarmManager, value, getRecoveryAlarmIntent(), false);
            }
        }
    }

    /**
     * Reads the changes value that broadcastSyncChanges attaches; any other intent, or one without
     * the extra, gives null.
     */
    public static BitFlags parseChangesIntent(Intent intent) {
        BitFlags changes = null;
        if (intent != null && "app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION".equals(intent.getAction())
                && intent.hasExtra("result.changes")) {
            long bits = intent.getLongExtra("result.changes", 0L);
            changes = new BitFlags(bits);
        }
        return changes;
    }

    /**
     * Sets the next-poll flag and then a repeating alarm whose period equals the delay, so the
     * poll recurs every interval until cancelled. Errors are logged.
     */
    private void scheduleNextPoll(int minutes) {
        try {
            pollingState.setNextPollScheduled(true);
            setAlarmByMinutes(getAlarmManager(), minutes, getPollingAlarmIntent(), true);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to schedule next poll: " + e);
        }
    }

    /**
     * Each client is called inside its own try so one dead or failing client does not stop the
     * rest; beginBroadcast must be paired with finishBroadcast before the next broadcast. The same
     * bits then go out as a package broadcast.
     */
    private void notifyCallbacks(long changes) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onUpdate(changes);
            } catch (RemoteException e) {
                DebugLog.logInfo(TAG, "error calling callback");
            } catch (Exception e) {
                DebugLog.logWarningThrowable(TAG, "error calling callback", e);
            }
        }
        callbacks.finishBroadcast();
        broadcastSyncChanges(changes);
    }

    /**
     * The next-poll flag is cleared whether or not an alarm was set, so the stored flag cannot
     * outlive the alarm.
     */
    private void cancelPollingAlarm(AlarmManager manager) {
        manager.cancel(getPollingAlarmIntent());
        // clear the flag in any case
        clearNextPollFlag();
    }

    /**
     * Minutes are clamped before conversion. Example: 15 gives 900000 ms, 0 becomes 1 minute
     * (60000 ms) and 50000 becomes 43200 minutes.
     */
    private void setAlarmByMinutes(AlarmManager manager, int minutes, PendingIntent intent, boolean repeating) {
        setAlarmDelayed(manager, 60000L * clampPollInterval(minutes), intent, repeating);
    }

    /**
     * Delays run on the elapsed-realtime clock, which keeps counting in deep sleep, and the alarm
     * wakes the device. A repeating alarm uses the same delay as its interval, so 900000 ms fires
     * at now plus 900000 and every 900000 ms after.
     */
    private void setAlarmDelayed(AlarmManager manager, long delay, PendingIntent intent, boolean repeating) {
        long triggerAt = SystemClock.elapsedRealtime() + delay;
        if (repeating) {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, delay, intent);
        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, intent);
        }
    }

    public static void registerForPolling(Context context) {
        startWithAction(context, "app_actions.action.REGISTER_FOR_POLLING");
    }

    /**
     * Stops the service directly; onDestroy then stops both task queues and drops all callbacks.
     */
    public static void cancelPolling(Context context) {
        context.stopService(new Intent(context, PollingService.class));
    }

    public static void requestLogout(Context context) {
        startWithAction(context, "app_actions.action.POLLING_SERVICE_LOGOUT");
    }

    /**
     * Keeps the caller's action and extras and only redirects the intent to this service.
     */
    public static void startServiceWithIntent(Context context, Intent intent) {
        intent.setClass(context, PollingService.class);
        context.startService(intent);
    }

    private static void startWithAction(Context context, String action) {
        context.startService(createActionIntent(context, action));
    }

    /**
     * Builds the PLAY_TEXT_TO_SPEECH_NOTIFICATION intent that playTextToSpeech (code 23) unpacks.
     */
    public static void startTextToSpeech(Context context, String prefix, String phrase, boolean install, boolean whenActive) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("app_actions.action.PLAY_TEXT_TO_SPEECH_NOTIFICATION");
        intent.putExtra(PARAM_TTS_MESSAGE_PREFIX, prefix);
        intent.putExtra(PARAM_TTS_INSTALL_NOTIFICATION, install);
        intent.putExtra(PARAM_TTS_DELETE_NOTIFICATION, whenActive);
        intent.putExtra(PARAM_SPEECH_DATA, phrase);
        context.startService(intent);
    }

    /**
     * Every start funnels through here from onStart or onStartCommand. The action code picks which
     * flags to set or which handler to run, and most branches end in runPollingCycle; afterwards
     * the service heads for shutdown when idle, or takes the wake lock and cancels any pending
     * shutdown check.
     */
    private void handleStart(Intent intent, int startId) {
        boolean removed = false;
        super.onStart(intent, startId);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "polling service explicitly started");
        }
        // codes as mapped in buildActionCodeMap()
        int code = getActionCode(intent == null ? null : intent.getAction());
        switch (code) {
            // First sync, also after an upgrade: request both a register and a sync, force a fresh
            // mode check, and when push is active make sure a device token is being obtained.
            case 2:
            case 26:
                registerPending = true;
                syncPending = true;
                pollingMode = refreshPollingMode(true);
                if (isPushActive()) {
                    tryRegisterForPush();
                }
                runPollingCycle();
                break;
            // Register only; the sync and poll flags are left as they are.
            case 3:
                registerPending = true;
                runPollingCycle();
                break;
            // CHECK_SYNC: in poll mode this becomes a poll request. In push mode no request is
            // started here; a register retry is scheduled only if the server's token differs from
            // the device's, and clients get the current status.
            case 4: {
                if (isPollMode()) {
                    pendingRetry = true;
                    runPollingCycle();
                    break;
                }
                PollingPreferences state = pollingState;
                String pushToken = state.getDevicePushToken();
                if (pushToken != null && !pushToken.equals(state.getWmServerPushToken())) {
                    scheduleRegisterRetry();
                }
                notifyCurrentStatus();
                break;
            }
            // The scheduled poll alarm: in push mode the alarm is just cancelled. A poll is only
            // requested when background data is allowed, but the cycle runs either way so other
            // pending flags proceed.
            case 5:
                if (isPushMode()) {
                    cancelPollAlarm();
                    break;
                }
                if (NetworkUtils.isBackgroundDataEnabled(this)) {
                    pendingRetry = true;
                }
                runPollingCycle();
                break;
            // Recovery alarm fired: the sync-pending preference is cleared first, then
            // applyRecoveryFlags turns the stored bits back into flags.
            case 6: {
                PollingPreferences state = pollingState;
                state.clearSyncPending();
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "About to handle sync. related recovery");
                }
                applyRecoveryFlags(state);
                break;
            }
            // Background services allowed again: poll mode polls; push mode registers when the
            // device token differs from the server's copy, otherwise it tries to obtain a device
            // token.
            case 7: {
                PollingPreferences state = pollingState;
                if (isPollMode()) {
                    pendingRetry = true;
                } else {
                    String pushToken = state.getDevicePushToken();
                    if (pushToken != null && !pushToken.equals(state.getWmServerPushToken())) {
                        registerPending = true;
                    } else {
                        tryRegisterForPush();
                    }
                }
                runPollingCycle();
                break;
            }
            // Both request a sync; only MANUAL_SYNC (code 9) makes it a full one.
            case 9:
            case 10:
                syncPending = true;
                fullSync = code == 9;
                runPollingCycle();
                break;
            case 11:
                handleBoot();
                break;
            // Mode change notice: refresh without forcing, so a stored status of 3 is not
            // overwritten; in push mode the poll alarm is cancelled and a device token requested
            // if missing.
            case 12:
                pollingMode = refreshPollingMode(false);
                if (isPushMode()) {
                    cancelPollAlarm();
                    tryRegisterForPush();
                }
                break;
            case 13:
                handleLogout();
                break;
            case 14:
                if (isPushActive()) {
                    tryRegisterForPush();
                }
                break;
            // Itinerary-changed notification: code 15 opens, 31 shares, 16 only clears.
            case 15:
            case 16:
            case 31:
                handleItineraryChanged(intent, code == 15, code == 31);
                break;
            // Flight alert notification: code 17 opens the flight, 30 shares it, 18 only clears.
            case 17:
            case 18:
            case 30:
                openFlightView(intent, code == 17, code == 30);
                break;
            case 19:
            case 20:
                handleTextToSpeechAction(intent, code);
                break;
            case 21:
                handleSettingsChanged(IntentUtils.getStringExtra(intent, "settings.key"));
                break;
            case 22:
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "About to handle connectivity restored event");
                }
                applyRecoveryFlags(pollingState);
                break;
            case 23:
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "About to play text-to-speech notification");
                }
                playTextToSpeech(intent);
                break;
            case 24:
                handleItineraryKeyCleared(intent);
                break;
            case 25:
                broadcastCurrentStatus();
                break;
            case 27:
                handleRegistrationIntent(intent);
                break;
            case 28:
                handleAdmRegistrationIntent(intent);
                break;
            case 29:
                handlePushMessage(intent);
                break;
            case 32:
                handleAccommodationsIntent(intent);
                break;
            case 33:
            case 34:
                handleFlightCheckinNotification(intent, code == 33);
                break;
            // Code 0 (unknown or null action) and CHECK_SHUTDOWN (code 1) do nothing here; code 1
            // is acted on below.
            default:
                break;
        }
        // Example: a CHECK_SHUTDOWN start that finds the service idle calls stopSelfResult, which
        // stops the service only if startId is the latest start. If it did not stop and work has
        // since appeared, the wake lock is kept; otherwise it is released. Other idle starts
        // schedule a shutdown check instead.
        if (isIdle()) {
            if (code == 1) {
                removed = stopSelfResult(startId);
            } else {
                scheduleCheckShutdown();
            }
            if (!removed) {
                if (!isIdle()) {
                    acquireWakeLock();
                    return;
                }
            }
            releaseWakeLock();
        } else {
            // Work is pending, so keep the CPU awake and cancel any queued shutdown check;
            // pollScheduled is reset so a later idle point can post a new one.
            acquireWakeLock();
            if (pollScheduled) {
                Handler handler = this.handler;
                if (handler != null) {
                    pollScheduled = false;
                    handler.removeCallbacks(pollRunnable);
                    handler.removeCallbacks(retryRunnable);
                }
            }
        }
    }

    private void handlePushRegistrationResult(Intent intent, PushHandler handler) {
        try {
            handleRegistrationResult(intent, handler);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle push registration result: " + e);
        }
    }

    private void handleFlightCheckinNotification(Intent intent, boolean open) {
        try {
            openFlightCheckin(intent, open);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle flight check-in notification: " + e);
        }
    }

    /**
     * A ClearChangeAction is queued either way, its second argument true unless the notification
     * was opened. On open or share the system dialogs are closed and the home screen for the
     * device type starts with the itinerary key and share flag, then the visit is reported.
     */
    private void openItineraryChange(Intent intent, boolean open, int notificationId, String notificationTag,
            String itineraryKey, boolean share) {
        ClearChangeAction pendingTask = new ClearChangeAction(itineraryKey, !open);
        getPendingTasks().enqueue(pendingTask);
        IntentUtils.cancelContextNotification(this, notificationTag, notificationId);
        if (open || share) {
            // close system tray and notification screen
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            Bundle bundle = new Bundle();
            Intent actionIntent;
            if (LocalApplication.isTablet()) {
                actionIntent = new Intent(this, HomeNavigationActivity.class);
                bundle.putInt("contains_target_id_key", 690);
            } else {
                actionIntent = new Intent(this, HomeActivity.class);
                bundle.putInt("contains_target_id_key", 691);
                bundle.putInt("open_with_default_tab_key", 1);
            }
            if (itineraryKey != null) {
                bundle.putString("id", itineraryKey);
            }
            bundle.putInt("open_with_default_tab_key", 1);
            bundle.putBoolean("is_share", share);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            actionIntent.putExtras(bundle);
            startActivity(actionIntent);
            reportNotificationEvent("dailyPlanScreen", "dailyPlan");
        }
    }

    private void handleItineraryChanged(Intent intent, boolean open, boolean share) {
        openItineraryChange(intent, open, ItineraryNotifier.getItineraryNotificationId(intent),
                ItineraryNotifier.getNotificationTag(intent), ItineraryNotifier.getItineraryKey(intent), share);
    }

    /**
     * Same broadcast protocol as notifyCallbacks, but only the client identical to target is
     * called and the loop stops there; no package broadcast is sent.
     */
    private void notifyCallback(IPollingServiceCallback target, long changes) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                IPollingServiceCallback callback = callbacks.getBroadcastItem(i);
                if (target == callback) {
                    callback.onUpdate(changes);
                    break;
                }
            } catch (RemoteException e) {
                DebugLog.logInfo(TAG, "error calling callback");
            } catch (Exception e) {
                DebugLog.logWarningThrowable(TAG, "error calling callback", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Turns stored pending bits back into run flags for the current mode. Bit 2 asks for a
     * register only if still needed: in poll mode when no polling token exists, in push mode when
     * the device token differs from the server's. Bit 8 becomes a poll in poll mode and is
     * discarded in push mode; bit 4 becomes a sync only in push mode. Example: bits 6 in push mode
     * with matching tokens set only syncPending.
     */
    private void applyRecoveryFlags(PollingPreferences state) {
        int pending = state.getPendingActions();
        if (pending != 0) {
            boolean pollMode = isPollMode();
            if ((pending & 2) == 2) {
                if (pollMode) {
                    if (state.getPollingToken() == null) {
                        registerPending = true;
                    }
                } else {
                    String pushToken = state.getDevicePushToken();
                    if (pushToken != null && !pushToken.equals(state.getWmServerPushToken())) {
                        registerPending = true;
                    }
                }
            }
            if ((pending & 8) == 8) {
                if (pollMode) {
                    pendingRetry = true;
                } else {
                    state.removePendingActions(8);
                }
            }
            if ((pending & 4) == 4 && !pollMode) {
                syncPending = true;
            }
        }
        // Runs the cycle even when no bit was stored, so a connectivity restore still picks up
        // flags already set.
        runPollingCycle();
    }

    /**
     * Flight check-in push. On a fresh push (sync true) any stored record with the same key is
     * removed first; if removal reports false, sync is dropped. A valid notification whose flight
     * is missing is stored as a pending record and a sync requested, so it can be replayed through
     * handlePendingPushContent; otherwise the task is queued at once. Replays arrive with sync
     * false, so a still-missing flight is logged and dropped rather than stored again.
     */
    private void handleFlightCheckinPush(PushMessage pushMessage, PushReceivedMessage message, boolean sync) {
        boolean recordsChanged = true;
        FlightCheckinTask task = new FlightCheckinTask(pushMessage);
        int repeatCount = task.getRepeatCount();
        String key = task.getKey();
        boolean clearFailed;
        if (sync && key != null) {
            PollingTaskKey taskKey = new PollingTaskKey(repeatCount, key);
            ReentrantLock lock = this.taskLock;
            lock.lock();
            boolean removed;
            try {
                removed = getTaskState().removeRecord(taskKey);
            } finally {
                lock.unlock();
            }
            if (!removed) {
                clearFailed = true;
                sync = false;
            } else {
                clearFailed = false;
            }
            if (clearFailed && DebugLog.isWarningEnabled()) {
                DebugLog.logWarning(TAG, "Could not clear task data, ignoring flight check-in notification queue");
            }
        } else {
            clearFailed = false;
        }
        if (isNotificationValid(pushMessage)) {
            if (task.isFlightMissing()) {
                if (sync) {
                    // Without a key the record cannot be stored, so no sync is requested.
                    if (key == null) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(TAG, "Pending task key value could not be generated(missing data), ignoring flight check-in notification queue");
                        }
                        recordsChanged = false;
                    } else {
                        PollingService$PendingPushTaskRecordHandler pendingRecord =
                                new PollingService$PendingPushTaskRecordHandler(repeatCount, key);
                        // The record keeps the arrival time and the raw message as payload, which
                        // handlePendingPushContent rebuilds into a PushReceivedMessage on replay.
                        pendingRecord.setTimestamp(System.currentTimeMillis());
                        pendingRecord.setPayload(message.toPendingContent());
                        ReentrantLock lock = this.taskLock;
                        lock.lock();
                        try {
                            // addRecord runs under taskLock; a false result skips the sync
                            // request.
                            recordsChanged = getTaskState().addRecord(pendingRecord, false);
                        } finally {
                            lock.unlock();
                        }
                        if (!recordsChanged && DebugLog.isWarningEnabled()) {
                            DebugLog.logWarning(TAG, "Could not save task data, ignoring flight check-in notification queue");
                        }
                    }
                    if (recordsChanged) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(TAG, "About to initiate sync. for sync. dependent task");
                        }
                        requestInitiateSync(this);
                    }
                } else if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "Ignoring flight check-in notification retry, wait for sync. not allowed. " +
                            (clearFailed ? "Not enough data." : "IO error."));
                }
            } else {
                getPendingTasks().enqueue(task);
            }
        } else if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Ignoring expired flight check-in notification");
        }
    }

    /**
     * A null handler means no push provider, and registration is skipped; failures are logged.
     */
    private void registerToPush(PushHandler handler) {
        if (handler != null) {
            try {
                registerWithProvider(handler);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "Failed to register to push(" + handler + "): " + e);
            }
        }
    }

    /**
     * Null data or a null result counts as a failed poll, retried only in poll mode. With a valid
     * token the poll bit is cleared, the next poll alarm is set from the server's interval, a sync
     * is requested if the server says so, and the success time is saved. An invalid token is
     * discarded and a register retry scheduled. The server time, when present, feeds the clock
     * sync in both cases.
     */
    final void handlePollResponse(ResponseData<PollingStatus> data) {
        if (data == null) {
            maybeSchedulePollRetry();
        } else {
            PollingStatus result = data.getResult();
            if (result == null) {
                maybeSchedulePollRetry();
            } else {
                PollingPreferences state = pollingState;
                if (result.isTokenValid()) {
                    state.clearPendingActions(8);
                    Integer nextPollInMinutes = result.getNextPollingInterval();
                    if (nextPollInMinutes != null) {
                        int minutes = nextPollInMinutes;
                        if (minutes > 0) {
                            // A non-positive interval is logged and leaves the alarms unchanged.
                            scheduleNextPoll(minutes);
                        } else {
                            DebugLog.logWarning(TAG, "Got an invalid polling interval [" + minutes
                                    + "], not attempting to schedule next poll");
                        }
                    }
                    if (result.isItinerarySyncStatus()) {
                        syncPending = true;
                    }
                    settings.setLastSuccessfulPolling(System.currentTimeMillis());
                } else {
                    state.removePendingActions(8);
                    state.setPollingToken(null);
                    DebugLog.logWarning(TAG, "Polling token is invalid, scheduling register for polling retry");
                    scheduleRegisterRetry();
                }
                recordPollResult(data, result.getSystemTime());
            }
        }
    }

    /**
     * Passes the request send time, response time and server time to settings.syncClock.
     */
    void recordPollTimes(ResponseData<?> data, long systemTime) {
        long sent = data.getRequestTime();
        long received = data.getResponseTime();
        settings.syncClock(sent, received, systemTime);
    }

    void recordPollResult(ResponseData<?> data, Long systemTime) {
        if (systemTime != null) {
            recordPollTimes(data, systemTime.longValue());
        }
    }

    /**
     * Runnables posted after onDestroy are silently dropped.
     */
    final void post(Runnable runnable) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Static forwarders to the instance methods of the same name.
     */
    static void postRunnable(PollingService service, Runnable runnable) {
        service.post(runnable);
    }

    static void onRegisterFailure(PollingService service, Throwable e, int status) {
        service.onRegisterFailure(e, status);
    }

    static void onPollFailure(PollingService service, Throwable e, int status) {
        service.onPollFailure(e, status);
    }

    static void handlePollResponse(PollingService service, ResponseData<PollingStatus> data) {
        service.handlePollResponse(data);
    }

    static void handleRegisterResponse(PollingService service, ResponseData<LiResponse<RegisterForPollingResponseV2>> data) {
        service.handleRegisterResponse(data);
    }

    /**
     * Saves the new device token with its type, the registry key for that type and the current
     * time; a PUSH_MODE_CHANGED start follows only if this changed the push status.
     */
    private void recordPushToken(String registrationId, int type) {
        PollingPreferences state = pollingState;
        int oldStatus = state.getPushStatus();
        state.savePushRegistration(registrationId, type, PushHandlerRegistry.getInstance().getKeyForType(type),
                System.currentTimeMillis());
        if (state.getPushStatus() != oldStatus) {
            notifyPushModeChanged();
        }
    }

    private void reportEvent(String name, String sessionId) {
        ReportingManager.getInstance(this).logEvent(name, sessionId);
    }

    /**
     * Tells clients a register started, then runs RegisterPollingRequest with itineraryCallback as
     * listener and keeps the task so runPollingCycle waits. If building or starting the request
     * throws, the failure and done handlers run right away, so the flag is cleared and the cycle
     * moves on.
     */
    private void startRegisterForPolling(String token, String source, String optionalKey, boolean force) {
        try {
            notifyRegisterStarted();
            RequestConfig request = new RegisterPollingRequest(getBaseContext(), token, source, optionalKey, force).execute();
            RequestTask task = new RequestTask<>(request, itineraryCallback);
            task.executeDefault();
            itineraryRequest = task;
        } catch (Exception e) {
            try {
                onRegisterFailure(e, -1);
            } finally {
                onRegisterDone();
            }
        }
    }

    /**
     * Failure path for polls; the retry is only scheduled in poll mode.
     */
    void onPollFailure(Throwable e, int status) {
        maybeSchedulePollRetry();
        if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfoThrowable(TAG, "Failed on polling : " + (e == null ? null : e.getMessage()), e);
        }
    }

    /**
     * A null or cleared weak reference sends nothing; otherwise that one client gets the full
     * current status bits.
     */
    static void notifyCallbackRef(PollingService service, WeakReference<IPollingServiceCallback> reference) {
        IPollingServiceCallback callback;
        if (reference == null) {
            callback = null;
        } else {
            callback = reference.get();
        }
        if (callback != null) {
            service.notifyCallback(callback, service.buildStatus().getBits());
        }
    }

    /**
     * Clears the sync retry bit, marks widgets for refresh in onSyncDone and checks whether
     * sync-dependent tasks need to run.
     */
    final void onSyncSuccess(boolean changed) {
        pollingState.clearPendingActions(4);
        widgetUpdatePending = true;
        runSyncDependentTasksSafely(changed);
    }

    /**
     * Registers with the push provider only when signed in, when force is set or no registration
     * is pending, and when reregister is set or no device token is stored. force or reregister is
     * passed on to the registry lookup.
     */
    private void maybeRegisterPush(boolean force, boolean reregister) {
        PollingPreferences state = pollingState;
        if ((force || !state.isPushRegistrationPending()) && (reregister || state.getDevicePushToken() == null)
                && settings.isSignedIn()) {
            registerToPush(PushHandlerRegistry.getInstance().getPushHandler(this, force || reregister));
        }
    }

    /**
     * With no store the clear request is always sent; with one, store.canRefresh decides. The
     * request reaches handleItineraryKeyCleared through code 24, and the return value says whether
     * it was sent.
     */
    public static boolean clearItineraryChangedNotification(Context context, String itineraryKey, ItineraryStore store) {
        boolean clear;
        if (store == null) {
            clear = true;
        } else {
            clear = store.canRefresh(itineraryKey);
        }
        if (clear) {
            Intent intent = createActionIntent(context, "app_actions.action.CHECK_CLEAR_ITINERARY_CHANGED_NOTIFICATION");
            intent.putExtra("ITINERARY_KEY", itineraryKey);
            context.startService(intent);
        }
        return clear;
    }

    /**
     * No screen means current. A screen that is not active at the timestamp makes the item not
     * current.
     */
    private boolean isItemCurrent(PushNotification<?> notification, long timestamp) {
        boolean result = true;
        NotificationScreen<?> screen = notification.getScreen();
        if (screen != null) {
            if (screen.isActiveAt(timestamp)) {
                LocalItem item = screen.getContentAs(LocalItem.class);
                // isExpired answers true while the item is still current (see its implementations)
                result = item == null || item.isExpired(timestamp);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Valid when the notification has not expired and its item is still current, both judged by
     * the time from settings.getSyncStatus(). A null or non-positive expiration skips the expiry
     * check. Example: expiration 5000 and time 5000 still passes, time 5001 does not. A null
     * message or notification is never valid.
     */
    private boolean isNotificationValid(PushMessage message) {
        boolean valid = false;
        if (message != null) {
            PushNotification notification = message.getNotification();
            if (notification != null) {
                Long expiration = notification.getExpirationDate();
                long systemTime = settings.getSyncStatus().currentMillis();
                if (expiration == null) {
                    valid = isItemCurrent(notification, systemTime);
                } else {
                    long expirationTime = expiration;
                    if (expirationTime <= 0L || systemTime <= expirationTime) {
                        valid = isItemCurrent(notification, systemTime);
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Coordinates count only when both are present and not both zero. Example: (0.0, 0.0) fails,
     * (0.0, 12.5) passes.
     */
    static boolean hasLocation(Double latitude, Double longitude) {
        return latitude != null && longitude != null
                && (latitude.doubleValue() != 0.0 || longitude.doubleValue() != 0.0);
    }

    /**
     * Returns runOnHandler's result, or false when it throws.
     */
    final boolean runAndWait(Runnable runnable, long timeout) {
        boolean posted = false;
        try {
            posted = runOnHandler(runnable, timeout);
        } catch (Exception e) {
            // treated as not run
        }
        return posted;
    }

    /**
     * Lists the setting keys this service reacts to; only the first and last trigger work in
     * handleSettingsChanged.
     */
    public static boolean isServiceSettingKey(String key) {
        return "stop-services-flag".equals(key) || "LAST_PACKAGE_DATE".equals(key) || "LAST_PACKAGE_VERSION".equals(key)
                || "notification-flight-alert-enable-speeking".equals(key);
    }

    /**
     * After a boot, stored pending bits are re-added and the recovery alarm armed with the stored
     * backoff as is, not doubled. Nothing happens unless the sync-pending preference was set and
     * some bit is stored.
     */
    private void rescheduleRecovery() {
        PollingPreferences state = pollingState;
        if (state.isSyncPending()) {
            state.clearSyncPending();
            int pending = state.getPendingActions();
            if (pending != 0) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(TAG, "Rescheduling recovery");
                }
                AlarmManager manager = getAlarmManager();
                if (state.addPendingActions(pending, true)) {
                    long value = state.getSyncPollingBackoff();
                    if (state.setSyncPollingBackoff(value)) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(TAG, "Rescheduling recovery after boot, in: " + value);
                        }
                        setAlarmDelayed(manager, value, getRecoveryAlarmIntent(), false);
                    }
                }
            }
        }
    }

    private final AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Anything other than push mode, including status 3, counts as poll mode.
     */
    private boolean isPollMode() {
        return !isPushMode();
    }

    private boolean isPushMode() {
        return getPollingMode() == 1;
    }

    /**
     * Reads the cached value without triggering a refresh, so an uncomputed 0 reads as false.
     */
    final boolean isInPushMode() {
        return pollingMode == 1;
    }

    /**
     * Status 3 counts as push active though not push mode, so push registration is still
     * attempted.
     */
    private boolean isPushActive() {
        int mode = getPollingMode();
        return mode == 1 || mode == 3;
    }

    /**
     * 0 marks an uncomputed value; the first read forces a refresh and caches it.
     */
    private int getPollingMode() {
        int mode = pollingMode;
        if (mode == 0) {
            mode = refreshPollingMode(true);
            pollingMode = mode;
        }
        return mode;
    }

    /**
     * Announces the change by starting this service with PUSH_MODE_CHANGED, which handleStart maps
     * to code 12.
     */
    private final void notifyPushModeChanged() {
        Intent intent = new Intent(getBaseContext(), PollingService.class);
        intent.setAction("app_actions.action.PUSH_MODE_CHANGED");
        startService(intent);
    }

    /**
     * True when the registry can supply any push handler; refreshPollingMode stores this as push
     * enabled.
     */
    private boolean hasPushRegistration() {
        return PushHandlerRegistry.getInstance().getPushHandler(this, true) != null;
    }

    /**
     * Goes through a start intent instead of setting flags directly, so the sync request passes
     * through handleStart and its wake-lock handling.
     */
    private void startSyncFromPush() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Starting sync. initiated by push request");
        }
        Intent intent = new Intent(this, PollingService.class);
        intent.setAction("app_actions.action.INITIATE_SYNC");
        startService(intent);
    }

    private void showAudioInstallNotification() {
        try {
            launchTextToSpeechInstall();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to popup audio install notification: " + e);
        }
    }

    /**
     * Opens the install screen as a new, history-less task from the service context.
     */
    private void launchTextToSpeechInstall() {
        Intent intent = new Intent(getBaseContext(), TextToSpeechInstallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * The non-forced form: registers only if nothing is pending and no device token is stored.
     */
    private void tryRegisterForPush() {
        maybeRegisterPush(false, false);
    }

    /**
     * Marks the state as explicitly unregistered before dismissing with the provider, so
     * runPollingCycle stops trying to obtain a new token. Failures are logged.
     */
    private void unregisterFromPush() {
        PushHandler handler = null;
        try {
            handler = PushHandlerRegistry.getInstance().getPushHandler(this, false);
            unregisterFromProvider(handler);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to unregister from push( " + handler + ": " + e);
        }
    }

    private static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Notifies a mode change only when the preference write reports a change.
     */
    private void updatePushStatus(int status) {
        if (pollingState.setPushStatus(status)) {
            notifyPushModeChanged();
        }
    }

    /**
     * The broadcast requires the app's general permission to receive, so only holders get the
     * status bits.
     */
    private void broadcastSyncChanges(long changes) {
        try {
            Context baseContext = getBaseContext();
            Intent intent = IntentUtils.createPackageActionIntent(baseContext, "app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
            intent.putExtra("result.changes", changes);
            baseContext.sendBroadcast(intent, AppConstants.getGeneralPermission(baseContext));
        } catch (Exception e) {
            DebugLog.logWarningThrowable(TAG, "error broadcasting changes", e);
        }
    }

    /**
     * Also clears the sync-pending preference, which rescheduleRecovery checks after a boot.
     */
    private void cancelRecoveryAlarm(AlarmManager manager) {
        manager.cancel(getRecoveryAlarmIntent());
        pollingState.clearSyncPending();
    }

    public static void requestCheckSync(Context context) {
        startWithAction(context, "app_actions.action.CHECK_SYNC");
    }

    private void handlePushMessage(Intent intent) {
        try {
            handlePushMessageBody(intent);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle push message: " + e);
        }
    }

    /**
     * Code 20 (notification dismissed) needs no work; code 19 removes notification 6 and opens the
     * install screen.
     */
    private void handleTextToSpeechAction(Intent intent, int action) {
        switch (action) {
            case 20:
                break;
            case 19:
                IntentUtils.cancelContextNotification(this, null, 6);
                showAudioInstallNotification();
                break;
        }
    }

    /**
     * Handles a push provider registration reply. The registration-pending flag is cleared first
     * whatever the outcome. An error wins over the other fields: it clears the stored registration
     * and either schedules a retry with doubled backoff when handler.shouldShow is true, or sets
     * push status 3 when handler.canHandle is true. An unregister reply clears the registration; a
     * new registration id is saved and a REGISTER_FOR_POLLING start sends it to the server.
     */
    private void handleRegistrationResult(Intent intent, PushHandler handler) {
        boolean debug = DebugLog.isDebugEnabled();
        if (debug) {
            DebugLog.logDebug(TAG, "Handling push registration(" + handler + ") ...");
        }
        PollingPreferences state = pollingState;
        state.setPushRegistrationPending(false);
        String error = handler.extractTitle(this, intent);
        String registrationId = handler.extractMessage(this, intent);
        Object unregistered = handler.process(this, intent);
        if (debug) {
            DebugLog.logDebug(TAG, "XDM registration, data: registrationId=[" + registrationId + "], error=[" + error
                    + "], removed=[" + unregistered + "]");
        }
        if (error != null) {
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(TAG, "XDM registration, error: error=[" + error + "]");
            }
            state.clearPushRegistration(false, System.currentTimeMillis());
            // Example: a stored backoff of 5000 ms arms REGISTER_FOR_C2DM_RECOVERY (code 14) in
            // 5000 ms and stores 10000 for the next failure.
            if (handler.shouldShow(this, error)) {
                long backoff = state.getPushRegistrationBackoff();
                state.setPushRegistrationBackoff(2L * backoff);
                if (debug) {
                    DebugLog.logDebug(TAG, "XDM registration, error: service not available, scheduling a retry, in: " + backoff);
                }
                PendingIntent retryIntent = createActionPendingIntent("app_actions.action.REGISTER_FOR_C2DM_RECOVERY");
                setAlarmDelayed(getAlarmManager(), backoff, retryIntent, false);
            } else if (handler.canHandle(this, error)) {
                updatePushStatus(3);
                state.resetPushRegistrationBackoff();
            }
            handleXdmError(error);
        } else if (unregistered != null) {
            if (debug) {
                DebugLog.logDebug(TAG, "XDM registration: un-registered");
            }
            state.clearPushRegistration(true, System.currentTimeMillis());
            state.resetPushRegistrationBackoff();
        } else if (registrationId != null) {
            if (debug) {
                DebugLog.logDebug(TAG, "XDM registration: registrationId=[" + registrationId + "]");
            }
            recordPushToken(registrationId, handler.getNotificationId());
            state.resetPushRegistrationBackoff();
            Intent registerIntent = new Intent(this, PollingService.class);
            registerIntent.setAction("app_actions.action.REGISTER_FOR_POLLING");
            startService(registerIntent);
            IntentUtils.getNotificationManager(this).cancel(2);
        } else if (debug) {
            DebugLog.logDebug(TAG, "XDM registration: unexpected data, all of the expected elements are missing");
        }
    }

    /**
     * Any queued type 11 task for this item is removed from the second queue even when the
     * notification is only dismissed. On open, the flight's first leg is used to find a check-in
     * page; if the flight or page is missing, nothing opens.
     */
    private void openFlightCheckin(Intent intent, boolean open) {
        int notificationId = FlightCheckinTask.getNotificationId(intent);
        String notificationTag = FlightCheckinTask.getNotificationTag(intent);
        ItineraryItemKey key = FlightCheckinTask.getItemKey(intent);
        getPendingSyncTasks().removeAndCancel(11, key);
        if (open) {
            IntentUtils.cancelContextNotification(this, notificationTag, notificationId);
            if (key != null) {
                Class type = FlightType.class;
                String itineraryId = key.getItineraryId();
                String itemId = key.getItemId();
                FlightType flight = (FlightType) ItineraryLookup.findItemOfType(type, itineraryId, itemId, 2);
                if (flight == null) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(TAG, "Notification action: could not find flight with ID:[" + itineraryId
                                + "][" + itemId + "], ignoring");
                    }
                } else {
                    ItineraryDetail detail = flight.getFirstLeg();
                    CheckInWebPage page = CheckInHelper.findCheckInPageFor(detail);
                    if (page != null) {
                        Context app = getApplicationContext();
                        Intent openIntent = new Intent(app, OnlineCheckinRootActivity.class);
                        Bundle bundle = new Bundle();
                        IntentUtils.putExternalizableToBundle(bundle, "com.welderel.current_app.ItemBaseActivity.item_id", key);
                        CheckInHelper.populateBundle(app, bundle, flight, detail, page);
                        openIntent.putExtras(bundle);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openIntent.putExtra("com.welderel.current_app.div.session_id", "S_N_FR");
                        openIntent.putExtra("OPEN_FROM", "FROM_NOTIFICATION");
                        app.startActivity(openIntent);
                        String flightLabel = CheckInHelper.formatFlightLabel(detail);
                        reportEvent(flightLabel != null ? "Online Check-in push click " + flightLabel
                                : "Online Check-in push click", "S_N_FR");
                    }
                }
            }
        }
    }

    /**
     * A ClearAlertAction is queued either way, marked true unless opened. Open or share closes
     * system dialogs and opens the flight view for the item key; a null key opens nothing.
     */
    private void openFlightView(Intent intent, boolean openItem, boolean share) {
        int notificationId = ItineraryNotifier.getNotificationId(intent);
        String notificationTag = ItineraryNotifier.getFlightNotificationTag(intent);
        ItineraryItemKey key = ItineraryNotifier.getItemKey(intent);
        ClearAlertAction pending = new ClearAlertAction(key, !openItem);
        getPendingTasks().enqueue(pending);
        if (openItem || share) {
            IntentUtils.cancelContextNotification(this, notificationTag, notificationId);
            // close system tray and notification screen
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            if (key != null) {
                Intent openIntent = new Intent(getApplicationContext(), FlightViewRootActivity.class);
                IntentUtils.putExternalizable(openIntent, "com.welderel.current_app.ItemBaseActivity.item_id", key);
                openIntent.putExtra("has_options_menu_key", true);
                openIntent.putExtra("is_share", share);
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openIntent);
                reportNotificationEvent("dailyPlanScreen", "item");
            }
        }
    }

    /**
     * Only queues the alert; PushSyncAction does the work.
     */
    private void handleFlightAlert(PushMessage message) {
        PushSyncAction action = new PushSyncAction(message);
        getPendingTasks().enqueue(action);
    }

    /**
     * Clears the explicit-unregistered flag and starts the provider's registration service;
     * registration is marked pending only when startService found that service.
     */
    private void registerWithProvider(PushHandler handler) {
        PollingPreferences state = pollingState;
        state.setExplicitlyUnregistered(false);
        if (startService(handler.buildIntent(this)) != null) {
            state.setPushRegistrationPending(true);
        }
    }

    /**
     * Null data, a null result or a non-zero error code all lead to a register retry. The header's
     * server time feeds the clock sync whenever a result exists. On success, whichever tokens are
     * non-empty are saved. In poll mode a polling token clears bit 2 and requests a poll; without
     * one the register is retried. In push mode bit 2 is cleared once the server's push token
     * equals the device's, and a device token that still differs retries.
     */
    final void handleRegisterResponse(ResponseData<LiResponse<RegisterForPollingResponseV2>> data) {
        if (data != null) {
            LiResponse<RegisterForPollingResponseV2> response = data.getResult();
            if (response == null) {
                scheduleRegisterRetry();
                return;
            }
            RegisterForPollingResponseV2 mainChild = response.getMainChild();
            String pollingToken;
            boolean success;
            String wmServerPushToken;
            boolean wmServerPushTokenDeleted;
            if (mainChild != null) {
                // isZeroString accepts any text that parses to 0, such as "0" or "00".
                success = isZeroString(mainChild.getErrorCode());
                if (success) {
                    wmServerPushTokenDeleted = mainChild.isWmServerPushTokenDeleted();
                    pollingToken = mainChild.getPollingToken();
                    wmServerPushToken = mainChild.getWmServerPushToken();
                } else {
                    wmServerPushTokenDeleted = false;
                    pollingToken = null;
                    wmServerPushToken = null;
                }
            } else {
                wmServerPushTokenDeleted = false;
                wmServerPushToken = null;
                pollingToken = null;
                success = false;
            }
            LiResponseHeader responseHeader = response.getResponseHeader();
            if (responseHeader != null) {
                Date currentTime = responseHeader.getCurrentTime();
                if (currentTime != null) {
                    recordPollTimes(data, currentTime.getTime());
                }
            }
            PollingPreferences state = pollingState;
            if (success) {
                boolean pollMode = isPollMode();
                boolean hasPollingToken = !StringUtils.isEmpty((CharSequence) pollingToken);
                boolean hasServerPushToken = !StringUtils.isEmpty((CharSequence) wmServerPushToken);
                if (hasPollingToken && hasServerPushToken) {
                    state.saveTokens(pollingToken, wmServerPushToken, wmServerPushTokenDeleted);
                } else if (hasServerPushToken) {
                    state.saveWmServerPushToken(wmServerPushToken, wmServerPushTokenDeleted);
                } else if (hasPollingToken) {
                    state.setPollingToken(pollingToken);
                }
                if (pollMode) {
                    if (hasPollingToken) {
                        pendingRetry = true;
                        state.clearPendingActions(2);
                    } else {
                        scheduleRegisterRetry();
                    }
                } else {
                    String pushToken = state.getDevicePushToken();
                    if (StringUtils.equalsNullSafe(pushToken, state.getWmServerPushToken())) {
                        state.clearPendingActions(2);
                    } else if (pushToken != null) {
                        scheduleRegisterRetry();
                    }
                }
            } else {
                scheduleRegisterRetry();
            }
        } else {
            scheduleRegisterRetry();
        }
    }

    private void reportNotificationEvent(String screen, String target) {
        ReportingManager.getInstance(this).reportDirectRequest("enter", screen, "pushNotification", "", target, null);
    }

    /**
     * Clears a pending poll request. Poll mode always retries the register; push mode retries only
     * while a device token exists that the server has not stored.
     */
    void onRegisterFailure(Throwable e, int status) {
        if (pendingRetry) {
            pendingRetry = false;
        }
        if (isPushMode()) {
            PollingPreferences state = pollingState;
            String pushToken = state.getDevicePushToken();
            if (pushToken != null && !StringUtils.equalsNullSafe(pushToken, state.getWmServerPushToken())) {
                scheduleRegisterRetry();
            }
        } else {
            scheduleRegisterRetry();
        }
        if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfoThrowable(TAG, "Failed on register for polling : " + (e == null ? null : e.getMessage()), e);
        }
    }

    private final void runSyncDependentTasksSafely(boolean changed) {
        try {
            runSyncDependentTasks(changed);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle sync. dependent tasks after sync.: " + e);
        }
    }

    /**
     * On the handler's own thread the runnable runs inline and true is returned. From any other
     * thread it is wrapped in a BlockingRunnable with a shared one-element array, and the caller
     * waits on that array for at most timeout ms; a timeout of 0 makes Object.wait block until
     * notified. The result only tells whether the post succeeded, not whether the runnable
     * finished. A null handler or runnable gives false.
     */
    private final boolean runOnHandler(Runnable runnable, long timeout) {
        boolean posted = true;
        Handler handler = this.handler;
        if (handler != null && runnable != null) {
            if (handler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                Boolean[] done = {Boolean.FALSE};
                posted = handler.post(new BlockingRunnable(this, runnable, done));
                if (posted) {
                    synchronized (done) {
                        if (!done[0]) {
                            try {
                                done.wait(timeout);
                            } catch (Exception e) {
                                // stop waiting
                            }
                        }
                    }
                }
            }
        } else {
            posted = false;
        }
        return posted;
    }

    /**
     * Limits the interval to 1..43200 minutes. Example: 0 or -5 give 1, 43200 stays, 43201 gives
     * 43200.
     */
    private int clampPollInterval(int minutes) {
        int value = 43200;
        if (minutes <= 43200) {
            value = minutes;
        }
        return value >= 1 ? value : 1;
    }

    private static final int getActionCode(String action) {
        int code = 0;
        if (action != null) {
            Integer value = ACTION_CODES.get(action);
            code = value == null ? 0 : value.intValue();
        }
        return code;
    }

    public static void requestFirstSync(Context context) {
        startWithAction(context, "app_actions.action.FIRST_SYNC");
    }

    /**
     * Parsing happens here; the message itself is handled later as a task on the general queue.
     */
    private void handlePushMessageBody(Intent intent) throws ParseException {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "push message received");
        }
        PushReceivedMessage message = PushReceivedMessage.fromIntent(intent);
        getPendingTasks().enqueue(message);
    }

    private void handleMissingAccommodations(PushMessage message) {
        MissingAccommodationsGeneralMessage pendingMessage = new MissingAccommodationsGeneralMessage(message);
        getPendingTasks().enqueue(pendingMessage);
    }

    /**
     * The flag is set even with no handler, so runPollingCycle does not try to re-register.
     */
    private void unregisterFromProvider(PushHandler handler) {
        pollingState.setExplicitlyUnregistered(true);
        if (handler != null) {
            startService(handler.buildDismissIntent(this));
        }
    }

    /**
     * Always schedules a sync retry, whatever the mode.
     */
    final void onSyncFailure(Throwable e, int status) {
        scheduleSyncRetry();
        if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfoThrowable(TAG, "Failed on sync. : " + (e == null ? null : e.getMessage()), e);
        }
    }

    /**
     * With no data change, cached task records still force a run. If taskLock is busy the check is
     * skipped and a run assumed, so this never waits on the lock. A run means queueing a
     * PollingServiceTask.
     */
    private final void runSyncDependentTasks(boolean changed) {
        if (!changed) {
            ReentrantLock lock = this.taskLock;
            if (lock.tryLock()) {
                try {
                    changed = getTaskState().hasCachedRecords();
                } finally {
                    lock.unlock();
                }
            } else {
                changed = true;
            }
        }
        if (changed) {
            PollingServiceTask task = new PollingServiceTask();
            getPendingTasks().enqueue(task);
        }
    }

    public static void requestFirstSyncOnUpgrade(Context context) {
        startWithAction(context, "app_actions.action.FIRST_SYNC_ON_UPGRADE");
    }

    /**
     * Queues a ClearChangeAction with false as second argument and cancels notification 3 under
     * the tag derived from the itinerary key.
     */
    private void handleItineraryKeyCleared(Intent intent) {
        String itineraryKey = intent.getStringExtra("ITINERARY_KEY");
        String notificationTag = ItineraryNotifier.identity(itineraryKey);
        ClearChangeAction pendingTask = new ClearChangeAction(itineraryKey, false);
        getPendingTasks().enqueue(pendingTask);
        IntentUtils.cancelContextNotification(this, notificationTag, 3);
    }

    /**
     * Reports sync end to clients. If a poll was waiting in poll mode with no next poll scheduled,
     * a poll retry is scheduled; when data changed, the waiting poll is dropped and the report
     * also sets the 2/5 bits that notifyPollDone uses.
     */
    private void handleSyncResult(boolean changes) {
        BitFlags flags = buildStatus();
        flags.setFlags1And4(true);
        flags.setFlag7(changes);
        if (pendingRetry) {
            if (isPollMode() && !pollingState.isNextPollScheduled()) {
                maybeSchedulePollRetry();
            }
            if (changes) {
                pendingRetry = false;
                flags.setFlags2And5(true);
            }
        }
        notifyCallbacks(flags.getBits());
    }

    /**
     * Example: "0" and "00" give true; "7", "x" and null give false.
     */
    private static final boolean isZeroString(String numberString) {
        if ("0".equals(numberString)) {
            return true;
        }
        if (numberString != null) {
            try {
                if (Integer.parseInt(numberString, 10) == 0) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the itinerary list request with the cache key from ItineraryStore, the current
     * location and the user profile; fullSync marks it as manual.
     */
    private final RequestConfig<ResponseData<CachedResponse>> createItinerarySyncRequest(boolean fullSync) {
        SyncItineraryListRequest request = new SyncItineraryListRequest(getBaseContext(), "itineraries.xml.tmp",
                ItineraryStore.getCacheKey(this));
        request.setLocation(CurrentLocations.getCurrentLocation());
        request.setUserProfile(getSettings().getUserProfile());
        request.setSyncManually(fullSync);
        return request.createRequest();
    }

    /**
     * Every action that a start or PendingIntent sends to this service needs an entry here, or
     * handleStart treats it as code 0.
     */
    private static final HashMap<String, Integer> buildActionCodeMap() {
        HashMap<String, Integer> actionCodes = new HashMap<>();
        actionCodes.put("app_actions.action.polling.CHECK_SHUTDOWN", 1);
        actionCodes.put("app_actions.action.FIRST_SYNC", 2);
        actionCodes.put("app_actions.action.REGISTER_FOR_POLLING", 3);
        actionCodes.put("app_actions.action.CHECK_SYNC", 4);
        actionCodes.put("app_actions.action.SCHEDULED_POLLING", 5);
        actionCodes.put("app_actions.action.SCHEDULED_SYNC_RELATED_RECOVERY", 6);
        actionCodes.put("app_actions.action.BACKGROUND_SERVICES_ALLOWED", 7);
        actionCodes.put("app_actions.action.CANCEL_SYNC", 8);
        actionCodes.put("app_actions.action.MANUAL_SYNC", 9);
        actionCodes.put("app_actions.action.INITIATE_SYNC", 10);
        actionCodes.put("app_actions.action.BOOT", 11);
        actionCodes.put("app_actions.action.PUSH_MODE_CHANGED", 12);
        actionCodes.put("app_actions.action.POLLING_SERVICE_LOGOUT", 13);
        actionCodes.put("app_actions.action.REGISTER_FOR_C2DM_RECOVERY", 14);
        actionCodes.put("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_ACTION", 15);
        actionCodes.put("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_SHARE", 31);
        actionCodes.put("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_DELETE", 16);
        actionCodes.put("app_actions.action.FLIGHT_ALERT_NOTIFICATION_ACTION", 17);
        actionCodes.put("app_actions.action.FLIGHT_ALERT_NOTIFICATION_SHARE", 30);
        actionCodes.put("app_actions.action.FLIGHT_ALERT_NOTIFICATION_DELETE", 18);
        actionCodes.put("app_actions.action.TEXT_TO_SPEECH_NOTIFICATION_ACTION", 19);
        actionCodes.put("app_actions.action.TEXT_TO_SPEECH_NOTIFICATION_DELETE", 20);
        actionCodes.put("app_actions.action.systemeventsbroadcastreciever.SETTINGS_CHANGED", 21);
        actionCodes.put("app_actions.action.systemeventsbroadcastreciever.CONNECTIVITY_RESTORED", 22);
        actionCodes.put("app_actions.action.PLAY_TEXT_TO_SPEECH_NOTIFICATION", 23);
        actionCodes.put("app_actions.action.CHECK_CLEAR_ITINERARY_CHANGED_NOTIFICATION", 24);
        actionCodes.put("app_actions.action.REQUEST_CURRENT_SYNC_STATUS_NOTIFICATION", 25);
        actionCodes.put("app_actions.action.FIRST_SYNC_ON_UPGRADE", 26);
        actionCodes.put("com.google.android.c2dm.intent.REGISTRATION", 27);
        actionCodes.put("com.google.android.c2dm.intent.RECEIVE", 29);
        actionCodes.put("com.amazon.device.messaging.intent.REGISTRATION", 28);
        actionCodes.put("com.amazon.device.messaging.intent.RECEIVE", 29);
        actionCodes.put("app_actions.action.MISSING_ACCOMMODATIONS_GENERAL_NOTIFICATION_ACTION", 32);
        actionCodes.put("app_actions.action.FLIGHT_CHECKIN_NOTIFICATION_ACTION", 33);
        actionCodes.put("app_actions.action.FLIGHT_CHECKIN_NOTIFICATION_DELETE", 34);
        return actionCodes;
    }

    public static void requestManualSync(Context context) {
        startWithAction(context, "app_actions.action.MANUAL_SYNC");
    }

    private void handleAccommodationsIntent(Intent intent) {
        try {
            handleAccommodationsSearch(intent);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle missing accommodations notification: " + e);
        }
    }

    /**
     * Same shape as startRegisterForPolling, for the poll: clients are told it started, the task
     * is kept in registerRequest, and a failure to start runs the failure and done handlers at
     * once.
     */
    private void startPollRequest(String pollingToken) {
        try {
            notifyPollStarted();
            PollingStatusRequest request = new PollingStatusRequest();
            request.setTokenId(pollingToken);
            RequestConfig config = request.createRequest();
            RequestTask task = new RequestTask<>(config, pollTask);
            task.executeDefault();
            registerRequest = task;
        } catch (Exception e) {
            try {
                onPollFailure(e, -1);
            } finally {
                onPollDone();
            }
        }
    }

    /**
     * Clears the poll flag and request before notifying, then runs the cycle so any remaining flag
     * gets its request.
     */
    final void onPollDone() {
        pendingRetry = false;
        registerRequest = null;
        try {
            notifyPollDone();
        } catch (Exception e) {
            DebugLog.logInfoThrowable(TAG, "Failed to handle pollOnTaskDoneEitherWay()", e);
        }
        runPollingCycle();
    }

    public static void requestInitiateSync(Context context) {
        startWithAction(context, "app_actions.action.INITIATE_SYNC");
    }

    /**
     * Only for signed-in users with hotel booking enabled. The notification is cancelled, and
     * search parameters are built only when both dates parse and either coordinates or a city with
     * country exist; otherwise the results screen opens without them. Guests default to 1, and
     * empty guid settings are not passed.
     */
    private void handleAccommodationsSearch(Intent intent) {
        SettingsManager settings = this.settings;
        if (settings.isSignedIn() && settings.isHotelBookingEnabled()) {
            int notificationId = MissingAccommodationsGeneralMessage.getNotificationId(intent);
            String notificationTag = MissingAccommodationsGeneralMessage.getNotificationTag(intent);
            CurrentItemMissingAccommodationsGeneral general = MissingAccommodationsGeneralMessage.getGeneralFromIntent(intent);
            IntentUtils.cancelContextNotification(this, notificationTag, notificationId);
            if (general != null) {
                HotelAvailabilityRequestParams params = null;
                Calendar checkIn = parseLocalDate(general.getCheckInDate());
                Calendar checkOut = parseLocalDate(general.getCheckOutDate());
                String countryCode = general.getCountryId();
                String stateCode = general.getStateId();
                String city = general.getCity();
                Double latitude = general.getLatCity();
                Double longitude = general.getLongCity();
                Integer numOfGuests = general.getNumberOfTravelers();
                if (numOfGuests == null) {
                    numOfGuests = 1;
                }
                if (checkIn != null && checkOut != null) {
                    boolean hasCoordinates = hasLocation(latitude, longitude);
                    if (hasCoordinates || city != null && countryCode != null) {
                        params = new HotelAvailabilityRequestParams();
                        if (hasCoordinates) {
                            params.setLongitude(longitude);
                            params.setLatitude(latitude);
                            params.setUseLatLong(true);
                        } else {
                            params.setUseLatLong(false);
                        }
                        params.setCity(city);
                        params.setStateCode(stateCode);
                        params.setCountryCode(countryCode);
                        params.setNumOfGuests(numOfGuests);
                        params.setCheckIn(checkIn);
                        params.setCheckOut(checkOut);
                        params.setDealsOnly(false);
                        String topGuid = settings.getTopGuid();
                        String subGuid = settings.getSubGuid();
                        if (topGuid != null && !topGuid.isEmpty()) {
                            params.setTopGuid(topGuid);
                        }
                        if (subGuid != null && !subGuid.isEmpty()) {
                            params.setSubGuid(subGuid);
                        }
                    }
                }
                Intent resultsIntent = HotelBookingIntents.newResultsIntent(getBaseContext());
                resultsIntent.putExtra("com.welderel.current_app.div.session_id", "S_O");
                if (params != null) {
                    HotelBookingIntents.putAvailabilityParams(resultsIntent, params);
                }
                resultsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultsIntent);
                reportNotificationEvent("hotelBooking", "search");
            }
        }
    }

    /**
     * A change to stop-services-flag restarts background work through BACKGROUND_SERVICES_ALLOWED
     * (code 7) when signed in, and clears flags and alarms otherwise. Disabling flight alert
     * speech removes queued type 6 and 8 tasks, but only from an existing second queue.
     */
    private final void handleSettingsChanged(String key) {
        if ("stop-services-flag".equals(key)) {
            if (settings.isSignedIn()) {
                Intent intent = new Intent(getBaseContext(), PollingService.class);
                intent.setAction("app_actions.action.BACKGROUND_SERVICES_ALLOWED");
                startService(intent);
            } else {
                resetState();
            }
        } else if ("notification-flight-alert-enable-speeking".equals(key)) {
            TaskQueue taskQueue = getSyncTasksOrNull();
            if (taskQueue != null && !settings.isFlightAlertSpeakingEnabled()) {
                taskQueue.removeType(6);
                taskQueue.removeType(8);
            }
        }
    }

    void handleTextToSpeechNotification(boolean install) {
        try {
            if (install) {
                showAudioInstallNotification();
            } else {
                showTextToSpeechMissingNotification();
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Unexpected error in doNotifyTextToSpeechNotification(): " + e + ", " + e.getMessage());
        }
    }

    /**
     * Stores whether a push handler exists, except that an unforced call leaves a stored status of
     * 3 as is. When push is available and the feature for the stored token type is on, a registry
     * key that no longer matches the stored registration name clears the registration. Returns the
     * resulting push status and sends PUSH_MODE_CHANGED when it changed. If preferences throw
     * IllegalStateException, 1 or 2 comes from the handler check alone.
     */
    private int refreshPollingMode(boolean force) {
        boolean pushEnabled = false;
        int value;
        try {
            PollingPreferences state = pollingState;
            pushEnabled = hasPushRegistration();
            int oldStatus = state.getPushStatus();
            if (force || oldStatus != 3) {
                state.setPushEnabled(pushEnabled);
            }
            if (pushEnabled) {
                PushHandlerRegistry registry = PushHandlerRegistry.getInstance();
                int type = state.getDevicePushTokenType();
                if (registry.isFeatureEnabled(type)) {
                    String current = registry.getKeyForType(type);
                    if (current != null && !current.equals(state.getDevicePushTokenRegistrationName())) {
                        state.clearPushRegistration(false, System.currentTimeMillis());
                    }
                }
            }
            value = state.getPushStatus();
            if (value != oldStatus) {
                notifyPushModeChanged();
            }
        } catch (IllegalStateException e) {
            if (pushEnabled) {
                value = 1;
            } else {
                value = 2;
            }
        }
        return value;
    }

    /**
     * Request code 0 for all of them; only the action tells them apart, and FLAG_UPDATE_CURRENT
     * updates an existing match.
     */
    private final PendingIntent createActionPendingIntent(String action) {
        Intent intent = new Intent(this, PollingService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Clears the register flag and request before notifying, then lets the cycle continue with the
     * next pending work.
     */
    final void onRegisterDone() {
        registerPending = false;
        itineraryRequest = null;
        try {
            notifyRegisterDone();
        } catch (Exception e) {
            DebugLog.logInfoThrowable(TAG, "Failed to handle registerForPollingOnTaskDoneEitherWay()", e);
        }
        runPollingCycle();
    }

    public static void notifyConnectivityRestored(Context context) {
        startWithAction(context, "app_actions.action.systemeventsbroadcastreciever.CONNECTIVITY_RESTORED");
    }

    /**
     * Any queued type 7 tasks are removed first. With onlyCancelIfActive set, a removal ends it
     * there, so a second request cancels the first; otherwise a new PlayAudioMessage is queued.
     * Example: onlyCancelIfActive true and one queued task gives no new task.
     */
    private void playTextToSpeech(Intent intent) {
        String audioMessagePrefix = IntentUtils.getStringExtra(intent, PARAM_TTS_MESSAGE_PREFIX);
        String audioMessage = IntentUtils.getStringExtra(intent, PARAM_SPEECH_DATA);
        boolean installSuggestion = IntentUtils.getBooleanExtra(intent, PARAM_TTS_INSTALL_NOTIFICATION, false);
        boolean onlyCancelIfActive = IntentUtils.getBooleanExtra(intent, PARAM_TTS_DELETE_NOTIFICATION, false);
        TaskQueue taskQueue = getPendingSyncTasks();
        boolean[] removed = {false};
        taskQueue.removeTypeReporting(7, removed);
        if (!onlyCancelIfActive || !removed[0]) {
            taskQueue.enqueue(new PlayAudioMessage(taskQueue, audioMessagePrefix, audioMessage, installSuggestion));
        }
    }

    /**
     * Clears all sync state first, then reads and resets widgetUpdatePending so handleSyncResult
     * sees whether data changed. On change, widgets are refreshed by a broadcast under the general
     * permission and NotificationService reschedules. Errors are logged and the cycle still runs.
     */
    final void onSyncDone() {
        syncPending = false;
        fullSync = false;
        syncRequest = null;
        try {
            boolean widgetSync = widgetUpdatePending;
            widgetUpdatePending = false;
            handleSyncResult(widgetSync);
            if (widgetSync) {
                Context baseContext = getBaseContext();
                baseContext.sendBroadcast(IntentUtils.createActionIntent(baseContext, Widget4x2.class,
                        "app_actions.action.WIDGET_UPDATE_ALL"), AppConstants.getGeneralPermission(baseContext));
                startService(IntentUtils.createActionIntent(baseContext, NotificationService.class,
                        "app_actions.action.notification.RESCHEDULE"));
            }
        } catch (Exception e) {
            DebugLog.logInfoThrowable(TAG, "Failed to handle syncOnTaskDoneEitherWay()", e);
        }
        runPollingCycle();
    }

    public static void requestSyncStatus(Context context) {
        startWithAction(context, "app_actions.action.REQUEST_CURRENT_SYNC_STATUS_NOTIFICATION");
    }

    private void handleRegistrationIntent(Intent intent) {
        handlePushRegistrationResult(intent, PushHandlerRegistry.getInstance().getC2dmHandler(this));
    }

    private void handleXdmError(String error) {
        try {
            logXdmError(error);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Failed to handle XDM registration error: " + e);
        }
    }

    /**
     * Start and done notices come in pairs: sync uses the reverse and plain 1/4 setters, register
     * the 3/6 ones and poll the 2/5 ones, each on top of the current buildStatus bits.
     */
    private void notifySyncStarted() {
        BitFlags flags = buildStatus();
        flags.setReverseFlags1And4(true);
        notifyCallbacks(flags.getBits());
    }

    private void handleAdmRegistrationIntent(Intent intent) {
        handlePushRegistrationResult(intent, PushHandlerRegistry.getInstance().getAdmHandler(this));
    }

    private void logXdmError(String error) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "XDM error: " + error);
        }
    }

    /**
     * Adds the flag 7 bit that handleSyncResult also sets when data changed.
     */
    final void notifyStatusChanged() {
        BitFlags flags = buildStatus();
        flags.setFlag7(true);
        notifyCallbacks(flags.getBits());
    }

    private void notifyRegisterStarted() {
        BitFlags flags = buildStatus();
        flags.setReverseFlags3And6(true);
        notifyCallbacks(flags.getBits());
    }

    private void notifyRegisterDone() {
        BitFlags flags = buildStatus();
        flags.setFlags3And6(true);
        notifyCallbacks(flags.getBits());
    }

    private void notifyPollStarted() {
        BitFlags flags = buildStatus();
        flags.setReverseFlags2And5(true);
        notifyCallbacks(flags.getBits());
    }

    private void notifyPollDone() {
        BitFlags flags = buildStatus();
        flags.setFlags2And5(true);
        notifyCallbacks(flags.getBits());
    }

    private void notifyCurrentStatus() {
        notifyCallbacks(buildStatus().getBits());
    }

    /**
     * Signed-out state wipes all flags and alarms and sends clients empty bits; runPollingCycle
     * then stops.
     */
    private boolean resetIfSignedOut() {
        boolean reset = false;
        if (!settings.isSignedIn()) {
            resetAllState();
            reset = true;
        }
        return reset;
    }

    /**
     * Differs from clearFlags only in also cancelling both alarms.
     */
    private void resetAllState() {
        pendingRetry = false;
        registerPending = false;
        syncPending = false;
        cancelAllAlarms();
        notifyCallbacks(new BitFlags().getBits());
    }

    private void resetState() {
        resetAllState();
    }

    /**
     * Clears flags without touching alarms, for the offline path where scheduled retries take
     * over.
     */
    private void clearFlags() {
        pendingRetry = false;
        registerPending = false;
        syncPending = false;
        notifyCallbacks(new BitFlags().getBits());
    }

    /**
     * Each pair of bits comes from a flag or its request in flight: poll from pendingRetry or
     * registerRequest, register from registerPending or itineraryRequest, sync from syncPending or
     * syncRequest.
     */
    private BitFlags buildStatus() {
        BitFlags flags = new BitFlags();
        flags.setReverseFlags2And5(pendingRetry || registerRequest != null);
        flags.setReverseFlags3And6(registerPending || itineraryRequest != null);
        flags.setReverseFlags1And4(syncPending || syncRequest != null);
        return flags;
    }

    private void broadcastCurrentStatus() {
        broadcastSyncChanges(buildStatus().getBits());
    }

    /**
     * Starts at most one request per call, and only when none is in flight; each done callback
     * calls back here, so work runs as a chain. Signed out, everything is reset. Order among
     * pending work: register, then sync, then poll. Example: poll mode, pendingRetry set, no
     * polling token: a register starts; handleRegisterResponse saves the token and sets
     * pendingRetry, and after onRegisterDone the next call starts the poll unless a sync is
     * pending.
     */
    private void runPollingCycle() {
        boolean done = false;
        if (!hasPendingRequests()) {
            if (resetIfSignedOut()) {
                done = true;
            } else {
                PollingPreferences state = pollingState;
                boolean pollMode = isPollMode();
                // Offline: the flags are copied, cleared and handed to the recovery alarm as
                // pending bits; a waiting poll only counts in poll mode.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    boolean hasRegisterPending = registerPending;
                    boolean hasSyncPending = syncPending;
                    boolean hasPollPending = pollMode && pendingRetry;
                    // flags are kept by the scheduled retries instead
                    clearFlags();
                    if (hasRegisterPending) {
                        scheduleRegisterRetry();
                    }
                    if (hasSyncPending) {
                        scheduleSyncRetry();
                    }
                    if (hasPollPending) {
                        schedulePollRetry();
                    }
                    done = true;
                } else {
                    boolean poll = pendingRetry;
                    String source;
                    String pollingToken;
                    String optionalKey;
                    // Poll mode identifies itself with the polling token, push mode with the
                    // device push token plus the registry key and optional key for its type.
                    if (pollMode) {
                        pollingToken = state.getPollingToken();
                        source = "POLLING_TOKEN";
                        optionalKey = null;
                    } else {
                        PushHandlerRegistry registry = PushHandlerRegistry.getInstance();
                        int type = state.getDevicePushTokenType();
                        pollingToken = state.getDevicePushToken();
                        source = registry.getKeyForType(type);
                        optionalKey = registry.getOptionalKey(type);
                    }
                    boolean register;
                    boolean notify;
                    if (poll) {
                        if (pollMode) {
                            register = pollingToken == null;
                            notify = false;
                        } else {
                            pendingRetry = false;
                            if (pollingToken == null) {
                                registerPending = false;
                                if (!state.isExplicitlyUnregistered()) {
                                    tryRegisterForPush();
                                }
                                register = false;
                            } else {
                                register = !pollingToken.equals(state.getWmServerPushToken());
                            }
                            poll = false;
                            notify = true;
                        }
                    } else {
                        // Without a poll request, push mode with no device token still tries to
                        // obtain one, and clients get the current status.
                        if (!pollMode && pollingToken == null) {
                            registerPending = false;
                            if (!state.isExplicitlyUnregistered()) {
                                tryRegisterForPush();
                            }
                            notify = true;
                        } else {
                            notify = false;
                        }
                        register = false;
                    }
                    if (!registerPending && !register) {
                        if (syncPending) {
                            syncPending = false;
                            startItinerarySyncRequest();
                        } else if (poll) {
                            pendingRetry = false;
                            startPollRequest(pollingToken);
                        } else {
                            if (notify) {
                                notifyCurrentStatus();
                            }
                            done = true;
                        }
                    } else {
                        // Both flags are cleared before the register starts;
                        // handleRegisterResponse sets pendingRetry again when a poll should
                        // follow.
                        registerPending = false;
                        pendingRetry = false;
                        startRegisterForPolling(pollingToken, source, optionalKey, false);
                    }
                }
            }
        }
        // Only a call that started nothing may lead to a shutdown check.
        if (done && isIdle()) {
            scheduleCheckShutdown();
        }
    }

    /**
     * Posts retryRunnable after 10 s, guarded by pollScheduled so only one is pending until
     * handleStart clears it; with no handler, or when the post fails, it runs right away.
     */
    final void scheduleCheckShutdown() {
        if (!pollScheduled) {
            Handler handler = this.handler;
            pollScheduled = true;
            if (handler == null) {
                retryRunnable.run();
            } else if (!handler.postDelayed(retryRunnable, 10000L)) {
                retryRunnable.run();
            }
        }
    }

    /**
     * Asks for a stop through a CHECK_SHUTDOWN start, so the decision runs in handleStart with a
     * fresh startId and stopSelfResult cannot stop a service that received newer starts. The wake
     * lock is released if still idle afterwards.
     */
    final void stopIfIdle() {
        if (isIdle()) {
            Intent intent = new Intent(getBaseContext(), PollingService.class);
            intent.setAction("app_actions.action.polling.CHECK_SHUTDOWN");
            startService(intent);
            if (isIdle()) {
                releaseWakeLock();
            }
        }
    }

    /**
     * Reads fullSync before building the request; cache mode 0 for a manual sync, 1 otherwise. A
     * failure to start runs onSyncFailure and onSyncDone at once.
     */
    private void startItinerarySyncRequest() {
        try {
            notifySyncStarted();
            boolean fullSync = this.fullSync;
            RequestConfig<ResponseData<CachedResponse>> request = createItinerarySyncRequest(fullSync);
            int cacheMode = fullSync ? 0 : 1;
            RequestTask task = new RequestTask<>(request, syncCallback, cacheMode);
            task.executeDefault();
            syncRequest = task;
        } catch (Exception e) {
            try {
                onSyncFailure(e, -1);
            } finally {
                onSyncDone();
            }
        }
    }

    private final boolean hasPendingQueues() {
        return hasPendingTasks() || hasSyncTasks();
    }

    /**
     * True unless the running or pending sync is a manual one.
     */
    final boolean isPollingOnly() {
        return !fullSync;
    }

    SettingsManager getSettings() {
        return settings;
    }

    /**
     * Dispatch by notification type: 1 starts a sync through a start intent, 2 and 5 are queued
     * only when still valid, 4 goes to the check-in path with storing allowed, and other types are
     * ignored.
     */
    void processPushMessage(PushMessage message, PushReceivedMessage received) {
        if (message == null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "got a null push message to process, ignoring");
            }
        } else {
            int notificationType = message.getNotificationType();
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "About to process push message of type: " + notificationType);
            }
            switch (notificationType) {
                case 1:
                    startSyncFromPush();
                    break;
                case 2:
                    if (isNotificationValid(message)) {
                        handleFlightAlert(message);
                        break;
                    }
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(TAG, "Ignoring expired flight alert notification");
                    }
                    break;
                case 4:
                    handleFlightCheckinPush(message, received, true);
                    break;
                case 5:
                    if (isNotificationValid(message)) {
                        handleMissingAccommodations(message);
                        break;
                    }
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(TAG, "Ignoring expired missing accommodations general notification");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the received message from the stored name and value and replays it; always reports
     * success, and null content is skipped.
     */
    boolean handlePendingPushContent(PollingService$PendingPushTaskRecordHandler record, PendingPushTaskContent content)
            throws IOException, ParseException {
        if (content != null) {
            PushReceivedMessage received = new PushReceivedMessage(content.getName(), content.getValue());
            reprocessPushMessage(received.loadPushSource(), received);
        }
        return true;
    }

    /**
     * Cuts the trimmed text to 23 characters and parses it with ISO_DATE_TIME_MILLIS when it is at
     * least that long, otherwise to 16 characters with ISO_DATE_TIME. Example: 25 characters keep
     * the first 23; 20 keep 16; fewer than 16, or a parse error, log a warning and return null.
     */
    public Calendar parseLocalDate(String localDateStr) {
        if (localDateStr != null) {
            String trimmed = localDateStr.trim();
            int length = trimmed.length();
            if (length >= 16) {
                try {
                    String dateStr;
                    DateFormatter formatter;
                    if (length >= 23) {
                        dateStr = length > 23 ? trimmed.substring(0, 23) : trimmed;
                        formatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE_TIME_MILLIS);
                    } else {
                        dateStr = length > 16 ? trimmed.substring(0, 16) : trimmed;
                        formatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE_TIME);
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(formatter.parse(dateStr));
                    return cal;
                } catch (Exception e) {
                    if (DebugLog.isWarningEnabled()) {
                        DebugLog.logWarningThrowable(TAG, "error parsing local date", e);
                    }
                }
            } else if (DebugLog.isWarningEnabled()) {
                DebugLog.logWarning(TAG, "error parsing local date: [" + trimmed + "]");
            }
        }
        return null;
    }

    /**
     * Saves the task store under taskLock when it has changes.
     */
    void runSyncLocked() throws IOException {
        ReentrantLock lock = this.taskLock;
        lock.lock();
        try {
            getTaskState().saveIfNeeded();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only type 4 is replayed, with sync false so the message cannot be stored for another replay.
     */
    void reprocessPushMessage(PushMessage message, PushReceivedMessage received) {
        if (message == null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "got a null push message(retry) to process, ignoring");
            }
        } else {
            int notificationType = message.getNotificationType();
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "About to re-process push message of type: " + notificationType);
            }
            switch (notificationType) {
                case 4:
                    handleFlightCheckinPush(message, received, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the stored records into an insertion-ordered map under taskLock, then handles each
     * one after the lock is released, so the lock is not held while records run; one failing
     * record is logged and the rest still run. If the merge fails, nothing runs.
     */
    void runPendingTasks() {
        boolean failed = true;
        ReentrantLock lock = this.taskLock;
        lock.lock();
        LinkedHashMap map;
        try {
            SyncDependentDataStore state = getTaskState();
            if (state.hasRecords()) {
                map = new LinkedHashMap<>();
                if (state.mergeRecords(map, true)) {
                    failed = false;
                }
            } else {
                failed = false;
                map = null;
            }
        } finally {
            lock.unlock();
        }
        if (map != null && !failed) {
            for (PollingTaskRecord record : (Collection<PollingTaskRecord>) map.values()) {
                if (record != null) {
                    try {
                        record.handle(this);
                    } catch (Exception e) {
                        if (DebugLog.isWarningEnabled()) {
                            DebugLog.logWarningThrowable(TAG, "Failed to execute sync. dependent pending task", e);
                        }
                    }
                }
            }
        } else if (failed && DebugLog.isWarningEnabled()) {
            DebugLog.logWarning(TAG, "Could not clear tasks data, ignoring sync. dependent pending tasks");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates the handler on the calling thread's looper and loads settings and polling
     * preferences; all later methods rely on these.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        Context context = getBaseContext();
        settings = SettingsManager.getInstance(context);
        pollingState = new PollingPreferences(context);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "polling service created");
        }
    }

    /**
     * Stops both queues, kills the callback list, releases the wake lock while the handler still
     * exists, then nulls the handler so later posts are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSyncTasks();
        stopPendingTasks();
        callbacks.kill();
        releaseWakeLock();
        handler = null;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "polling service destroyed");
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Deprecated start entry; onStartCommand covers current platforms, and both reach handleStart.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent, startId);
    }

    /**
     * START_STICKY asks the system to restart the service after it is killed, possibly with a null
     * intent, which handleStart maps to code 0.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent, startId);
        return START_STICKY;
    }
}
