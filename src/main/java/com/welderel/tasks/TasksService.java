/*
 * Runs as a started Android service that turns incoming intent actions into work on a
 * TaskDispatcher. Each start request goes through processStart, which maps the action string to a
 * small integer code. Recovery, connectivity and sync-allowed actions ask the dispatcher to
 * process, while the GP and Facebook token refresh actions decode intent extras into tasks and
 * queue them. A partial wake lock is taken on each start and released once the dispatcher is idle.
 * An idle service stops itself by sending itself a check-shutdown action, and retries are
 * scheduled with AlarmManager, which later delivers the recovery action back here.
 */
package com.welderel.tasks;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.facebook.utils.FacebookTokenRefreshData;
import com.welderel.money.NotificationHelper;
import com.welderel.utils.ActivityResolver;
import com.welderel.utils.DataStreams;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.Persistable;
import com.welderel.utils.http.ResponseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class TasksService extends Service {
	/**
	 * A queued task as TasksDataHandler sees it: its id, priority, and the record it persists as.
	 */
	interface TaskDescriptor {
		int getType();

		int getPriority();

		boolean isPersisted();

		TaskRecord toRecord() throws IOException;
	}

	static final String logTag = TasksService.class.getSimpleName();

	private static final String ACTION_CHECK_SHUTDOWN = "app_actions.action.tasks.CHECK_SHUTDOWN";
	private static final String ACTION_RECOVERY = "app_actions.action.tasks.SCHEDULED_TASKS_RECOVERY";
	private static final String ACTION_SYNC_ALLOWED_CHANGED = "app_actions.action.tasks.BACKGROUND_SERVICES_ALLOWED";
	private static final String ACTION_BOOT = "app_actions.action.tasks.BOOT";
	private static final String ACTION_LOGOUT = "app_actions.action.tasks.SERVICE_LOGOUT";
	private static final String ACTION_GP = "app_actions.action.tasks.GP";
	private static final String ACTION_FACEBOOK_TOKEN_REFRESH = "app_actions.action.tasks.FACEBOOK_TOKEN_REFRESH";
	private static final String ACTION_SETTINGS_CHANGED = "app_actions.action.systemeventsbroadcastreciever.SETTINGS_CHANGED";

	private static final String ACTION_CONNECTIVITY_RESTORED = "app_actions.action.systemeventsbroadcastreciever.CONNECTIVITY_RESTORED";

	/**
	 * Extra key shared by startFacebookTokenRefresh, which stores the serialized data, and
	 * processFacebookTokenRefresh, which reads it back.
	 */
	private static final String KEY_FACEBOOK_TOKEN_REFRESH_DATA = "tokenData";

	private static final int ACTION_CODE_CHECK_SHUTDOWN = 1;
	private static final int ACTION_CODE_RECOVERY = 2;
	private static final int ACTION_CODE_SYNC_ALLOWED_CHANGED = 3;
	private static final int ACTION_CODE_BOOT = 4;
	private static final int ACTION_CODE_LOGOUT = 5;
	private static final int ACTION_CODE_GP = 6;
	private static final int ACTION_CODE_FACEBOOK_TOKEN_REFRESH = 7;
	private static final int ACTION_CODE_SETTINGS_CHANGED = 8;
	private static final int ACTION_CODE_CONNECTIVITY_RESTORED = 9;

	private static final HashMap<String, Integer> actionCodes = buildActionCodes();

	private static final HashMap<String, Integer> buildActionCodes() {
		final HashMap<String, Integer> actionCodes = new HashMap<String, Integer>();

		actionCodes.put(ACTION_CHECK_SHUTDOWN, ACTION_CODE_CHECK_SHUTDOWN);
		actionCodes.put(ACTION_RECOVERY, ACTION_CODE_RECOVERY);
		actionCodes.put(ACTION_SYNC_ALLOWED_CHANGED,
				ACTION_CODE_SYNC_ALLOWED_CHANGED);
		actionCodes.put(ACTION_BOOT, ACTION_CODE_BOOT);
		actionCodes.put(ACTION_LOGOUT, ACTION_CODE_LOGOUT);
		actionCodes.put(ACTION_GP, ACTION_CODE_GP);
		actionCodes.put(ACTION_FACEBOOK_TOKEN_REFRESH,
				ACTION_CODE_FACEBOOK_TOKEN_REFRESH);
		actionCodes.put(ACTION_SETTINGS_CHANGED, ACTION_CODE_SETTINGS_CHANGED);

		actionCodes.put(ACTION_CONNECTIVITY_RESTORED,
				ACTION_CODE_CONNECTIVITY_RESTORED);

		return actionCodes;
	}

	/**
	 * A null or unregistered action gives 0, which processStart sends to its default case.
	 */
	private static final int getActionCode(final String action) {
		int actionCode = 0;
		if (action != null) {
			final Integer value = actionCodes.get(action);
			if (value != null) {
				actionCode = value.intValue();
			}
		}
		return actionCode;
	}

	/**
	 * Any exception from toBytes or startService propagates to requestFacebookTokenRefresh, which
	 * reports it as false.
	 */
	private static boolean startFacebookTokenRefresh(final Context context,
			FacebookTokenRefreshData data) throws IOException {
		final Intent intent = new Intent(context, TasksService.class);

		intent.setAction(ACTION_FACEBOOK_TOKEN_REFRESH);

		byte[] bytes = data.toBytes();

		intent.putExtra(KEY_FACEBOOK_TOKEN_REFRESH_DATA, bytes);

		context.startService(intent);

		return true;
	}

	/**
	 * Returns false for null data or any failure, and true once the intent has been handed to
	 * startService; the refresh itself runs later on the service's queue.
	 */
	public static boolean requestFacebookTokenRefresh(final Context context,
			FacebookTokenRefreshData data) {
		try {
			if (data == null) {
				return false;
			}

			return startFacebookTokenRefresh(context, data);
		} catch (Exception e) {
			return false;
		}
	}

	private static void startWithAction(final Context context,
                                        final String action) {
		final Intent intent = new Intent(context, TasksService.class);

		intent.setAction(action);

		context.startService(intent);
	}

	/**
	 * Recognizes the three settings keys that handleSettingsChanged reacts to; any other key,
	 * including null, gives false.
	 */
	public static final boolean isStateKey(final String key) {
		return "stop-services-flag".equals(key)
				|| "LAST_PACKAGE_DATE".equals(key)
				|| "LAST_PACKAGE_VERSION".equals(key);
	}

	/**
	 * Purchase details passed to GoldPurchaseTask. The stored form is an int checksum followed by
	 * the byte block written by DataStreams.writeBytes, which holds three nullable strings.
	 */
	public final static class GoldPurchaseData implements Persistable {

		private String productId;
		private String orderId;
		private String receipt;

		protected GoldPurchaseData() {
		}

		// 31-multiplier checksum seeded with the payload length
		private static final int checksum(final byte[] bytes) {
			int cs = 0;
			if (null != bytes) {
				cs = bytes.length;
				// Bytes are signed and the int wraps on overflow. For {1, 2}: start at 2, then
				// 2*31+1 = 63, then 63*31+2 = 1955. A null array gives 0.
				for (int i = 0; i < bytes.length; i++) {
					cs = cs * 31 + bytes[i];
				}
			}

			return cs;
		}

		public final String getProductId() {
			return productId;
		}

		public final void setProductId(String productId) {
			this.productId = productId;
		}

		public final String getOrderId() {
			return orderId;
		}

		public final void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public final String getReceipt() {
			return receipt;
		}

		public final void setReceipt(String receipt) {
			this.receipt = receipt;
		}

		/**
		 * The result includes the checksum header, so it can be read back by internalize through a
		 * DataInputStream.
		 */
		public byte[] toByteArray() throws IOException {
			final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(
					256);
			final DataOutputStream out = new DataOutputStream(bytesOut);

			externalize(out);

			out.close();

			return bytesOut.toByteArray();
		}

		@Override
		public void externalize(DataOutput out) throws IOException {
			// Fields are serialized into a side buffer first, so the checksum covers exactly the
			// bytes that follow it.
			final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(
					256);
			final DataOutputStream dataOut = new DataOutputStream(bytesOut);

			DataStreams.writeNullableString(dataOut, this.productId);
			DataStreams.writeNullableString(dataOut, this.orderId);
			DataStreams.writeNullableString(dataOut, this.receipt);

			// Taking the bytes before close loses nothing, because DataOutputStream writes
			// straight through to the ByteArrayOutputStream.
			final byte[] bytesToWrite = bytesOut.toByteArray();
			dataOut.close();

			out.writeInt(checksum(bytesToWrite));
			DataStreams.writeBytes(out, bytesToWrite);
		}

		@Override
		public void internalize(DataInput in) throws IOException {
			final int checksum = in.readInt();

			// 8 * 1024 is passed as readByteArray's size bound. A null result or a checksum
			// mismatch rejects the whole record.
			final byte[] bytesToRead = DataStreams.readByteArray(in, 8 * 1024L);
			final int checksum2 = checksum(bytesToRead);

			if (null == bytesToRead || checksum2 != checksum) {
				throw new IOException("corrupt");
			}

			final ByteArrayInputStream bytesIn = new ByteArrayInputStream(
					bytesToRead);
			final DataInputStream dataIn = new DataInputStream(bytesIn);

			// The read order must match externalize: product id, order id, receipt.
			this.productId = DataStreams.readNullableString((DataInput) dataIn);
			this.orderId = DataStreams.readNullableString((DataInput) dataIn);
			this.receipt = DataStreams.readNullableString((DataInput) dataIn);

			dataIn.close();
		}

	}

	static void showNotification(final Context context, final String title,
			final String message) {

		final int icon = AppConstants.isKindleBuild() ? R.drawable.icon_notification_kindle : R.drawable.icon_notification;

		final long when = System.currentTimeMillis();

		Intent ni = ActivityResolver.getStartIntent(context);
		ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ni.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Home finishes at once when its intent has no extras.
		ni.putExtras(new Bundle());
		final PendingIntent pi = PendingIntent.getActivity(context, 0, ni, 0);

		Bundle b = new Bundle();
		b.putInt("small_icon_key", icon);
		// title and message must be non-null because toString is called on them.
		b.putString("content_title_key", title.toString());
		b.putString("content_message_key", message.toString());
		b.putString("ticker_text_key", message.toString());
		b.putLong("when_key", when);
		b.putInt("notification_flags_key", Notification.FLAG_AUTO_CANCEL);

		final NotificationHelper mNotificationHelper = new NotificationHelper(
				context);
		mNotificationHelper.showBasicNotification(b, pi);
	}

	private PowerManager.WakeLock wakeLock;
	private Handler handler;
	private SettingsManager settings;

	/**
	 * Guards scheduleWork against posting workRunnable twice; processStart clears it when it
	 * cancels the posted runnable because the queue is busy.
	 */
	boolean pending = false;

	private final Runnable workRunnable = new ServiceStartRunnable(this);

	final void scheduleWork() {
		if (!this.pending) {
			final Handler handler = this.handler;
			this.pending = true;
			// Without a handler, either before onCreate or after onDestroy has cleared it, the
			// work runs synchronously on the calling thread.
			if (null == handler) {
				this.workRunnable.run();
			} else {
				handler.post(this.workRunnable);
			}
		}
	}

	/**
	 * Instead of stopping directly, sends itself ACTION_CHECK_SHUTDOWN so that processStart can
	 * call stopSelfResult with that request's startId. stopSelfResult stops only when that id is
	 * the latest, so a start request arriving in between keeps the service alive.
	 */
	final void checkShutdown() {
		if (this.isIdle()) {
			final Intent intent = new Intent(this.getBaseContext(),
					TasksService.class);

			intent.setAction(ACTION_CHECK_SHUTDOWN);

			this.startService(intent);

			// Checked again before releasing, so the lock stays held if the queue has become busy.
			if (isIdle()) {
				releaseWakeLock();
			}
		}
	}

	private final PendingIntent createServicePendingIntent(
			final String actionString) {
		final Intent intent = new Intent(this, TasksService.class);

		intent.setAction(actionString);

		// Uses request code 0 with FLAG_UPDATE_CURRENT. Intents that differ only in action still
		// give separate PendingIntents, and a repeated action reuses and updates the existing one.
		return PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private final boolean isTaskQueueBusy() {
		return this.checkTaskQueueBusy();
	}

	final boolean isIdle() {
		return !this.isTaskQueueBusy();
	}

	private TaskDispatcher getTaskQueue() {
		return this.taskQueue;
	}

	private final TaskDispatcher taskQueue = new TaskDispatcher(this);

	private void releaseQueue() {
		final TaskDispatcher processor = this.taskQueue;
		if (processor != null) {
			processor.stop();
		}
	}

	private boolean checkTaskQueueBusy() {
		final TaskDispatcher processor = this.taskQueue;
		if (processor != null && processor.isBusy()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only on the handler's thread, the thread that ran onCreate; calls from other threads,
	 * or with no handler, do nothing. The lock is created once and reused, and because it is not
	 * reference counted, a single release undoes any number of acquires.
	 */
	private final void acquireWakeLock() {
		final Handler h = handler;
		if (h != null && h.getLooper() == Looper.myLooper()) {
			try {
				final WakeLock myLock = wakeLock;
				if (myLock == null) {
					final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					final WakeLock aLock = pm.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK, "WMPS");

					aLock.setReferenceCounted(false);
					aLock.acquire();
					wakeLock = aLock;
				} else {
					if (!myLock.isHeld()) {
						myLock.acquire();
					}
				}
			} catch (Exception e) {
				DebugLog.logWarning(logTag, "Failed to acquire wake lock: "
						+ e.getMessage());
			}
		}
	}

	private final void releaseWakeLock() {
		final Handler h = handler;
		if (h != null && h.getLooper() == Looper.myLooper()) {
			try {
				final WakeLock myLock = this.wakeLock;
				if (myLock != null) {
					if (myLock.isHeld()) {
						myLock.release();
					}
				}
			} catch (Exception e) {
				DebugLog.logWarning(logTag, "Failed to release wake lock: "
						+ e.getMessage());
			}
		}
	}

	private final PendingIntent getRecoveryIntent() {
		return createServicePendingIntent(ACTION_RECOVERY);
	}

	final void scheduleRetryNow() {
		this.scheduleRetry(true);
	}

	/**
	 * With flushPending false the retry is always considered; with true, only when the queue
	 * reports pending work. The result of takeOldestId is used as a delay in milliseconds, and
	 * nothing is scheduled unless it is positive. Any failure is only logged.
	 */
	private void scheduleRetry(final boolean flushPending) {
		try {
			final TaskDispatcher queue = this.getTaskQueue();
			if (false == flushPending || true == queue.hasPendingWork()) {

				final long interval = queue.takeOldestId();
				if (interval > 0) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(logTag, "Adding tasks retry");
					}

					final AlarmManager alarmMgr = this.getAlarmManager();
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(logTag, "Scheduling tasks retry, in: " + interval);
					}
					scheduleAlarm(alarmMgr, interval, this.getRecoveryIntent(), false);
				}
			}
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebugThrowable(logTag, "Failed to schedule tasks retry: " + e, e);
			}
		}
	}

	/**
	 * Forwards the response's request time, its response time and whenForMins to
	 * SettingsManager.syncClock; nothing is queued here.
	 */
	void scheduleTask(final ResponseData<?> data,
			final long whenForMins) {
		final long now = data.getRequestTime();
		final long when = data.getResponseTime();

		settings.syncClock(now, when, whenForMins);
	}

	/**
	 * True only for a non-null value equal to zero; null gives false.
	 */
	static final boolean isZero(final Long l) {
		return null != l && 0 == l.longValue();
	}

	private final AlarmManager getAlarmManager() {
		return (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
	}

	private void scheduleAlarm(final AlarmManager alarmMgr,
			final long recoveryInterval, final PendingIntent recoveryIntent,
			boolean forceRepeat) {

		// Elapsed realtime keeps counting through sleep and ignores wall-clock changes. For a
		// recoveryInterval of 60000 the alarm fires 60 s from now and, when repeating, every 60 s
		// after that.
		final long now = SystemClock.elapsedRealtime();
		final long when = now + recoveryInterval;

		final int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
		if (forceRepeat) {
			alarmMgr.setRepeating(type, when, recoveryInterval, recoveryIntent);
		} else {
			alarmMgr.set(type, when, recoveryIntent);
		}
	}

	/**
	 * recoverFromErrors is true only for the recovery action; connectivity and sync-allowed
	 * changes pass false.
	 */
	private void setRunning(final boolean recoverFromErrors) {
		this.getTaskQueue().requestProcessing(recoverFromErrors);
	}

	private final void handleGoldAction(Intent intent) {
		try {
			processGoldPurchase(intent);
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "failed to handle gold action");
			}
		}
	}

	private void processGoldPurchase(Intent intent) throws IOException {
		final GoldPurchaseData data = new GoldPurchaseData();

		// The productId field is filled with the user's primary identifier from settings, not with
		// anything from the intent.
		data.setProductId(this.settings.getPrimaryUserIdentifier());

		// The pd extra holds two modified-UTF strings in this order: order id, then receipt. Any
		// read failure is caught in handleGoldAction, and no task is queued.
		final DataInputStream dataIn = IntentUtils.getDataStream(intent, "pd");

		data.setOrderId(dataIn.readUTF());

		data.setReceipt(dataIn.readUTF());

		dataIn.close();

		final GoldPurchaseTask requestor = new GoldPurchaseTask(data);

		this.getTaskQueue().addTask(requestor);
	}

	private final void handleFacebookTokenRefresh(Intent intent) {
		try {
			processFacebookTokenRefresh(intent);
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "failed to handle Facebook token refresh");
			}
		}
	}

	private void processFacebookTokenRefresh(Intent intent) throws IOException {
		final FacebookTokenRefreshData data = new FacebookTokenRefreshData();

		final DataInputStream dataIn = IntentUtils.getDataStream(intent,
				KEY_FACEBOOK_TOKEN_REFRESH_DATA);
		// A missing extra queues nothing; decode errors propagate to handleFacebookTokenRefresh,
		// which only logs them.
		if (dataIn != null) {
			data.internalize(dataIn);
			dataIn.close();

			final FacebookTokenRefreshTask requestor = new FacebookTokenRefreshTask(
					data);
			this.getTaskQueue().addTask(requestor);
		}
	}

	private final void handleSettingsChanged(final String changedKey) {
		if ("stop-services-flag".equals(changedKey)) {
			// When signed in, the sync-allowed action is sent back to this service, so it reaches
			// setRunning(false) through processStart; otherwise requestStop runs.
			if (settings.isSignedIn()) {
				Intent intent = new Intent(this.getBaseContext(),
						TasksService.class);
				intent.setAction(ACTION_SYNC_ALLOWED_CHANGED);
				this.startService(intent);
			} else {
				this.requestStop();
			}
		} else if ("LAST_PACKAGE_DATE".equals(changedKey)
				|| "LAST_PACKAGE_VERSION".equals(changedKey)) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "Package changed, queuing recovery pending flag clear: "
						+ changedKey);
			}
			this.getTaskQueue().flush();
		}
	}

	/**
	 * Handles every start request, whether from onStart or onStartCommand. A null intent, as
	 * START_STICKY restarts may deliver, or an unknown action gives code 0, so only the idle
	 * handling below runs.
	 */
	private void processStart(final Intent intent, final int startId) {

		super.onStart(intent, startId);

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(logTag, "task service explicitly started");
		}

		// Taken before dispatch so the device stays awake for the queued work; the idle check
		// below releases it.
		acquireWakeLock();

		final String action = intent == null ? null : intent.getAction();

		int actionCode = getActionCode(action);
		switch (actionCode) {
		case ACTION_CODE_RECOVERY:
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "About to handle sync. related recovery");
			}
			setRunning(true);
			break;
		case ACTION_CODE_CONNECTIVITY_RESTORED:
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "About to handle connectivity restored event");
			}
			setRunning(false);
			break;
		case ACTION_CODE_SYNC_ALLOWED_CHANGED:
			setRunning(false);
			break;
		case ACTION_CODE_LOGOUT:
			break;
		case ACTION_CODE_GP:
			handleGoldAction(intent);
			break;
		case ACTION_CODE_FACEBOOK_TOKEN_REFRESH:
			handleFacebookTokenRefresh(intent);
			break;
		case ACTION_CODE_SETTINGS_CHANGED:
			final String changedKey = IntentUtils.getStringExtra(intent,
					"settings.key");
			this.handleSettingsChanged(changedKey);
			break;
		case ACTION_CODE_CHECK_SHUTDOWN:
			break;
		case ACTION_CODE_BOOT:
			break;
		default:
			break;
		}

		// When idle after dispatch, a check-shutdown request tries to stop the service and any
		// other request posts workRunnable. When busy, a pending workRunnable is cancelled and
		// pending is cleared, so a later idle start can post it again.
		if (this.isIdle()) {
			final boolean shutdown;
			if (actionCode == ACTION_CODE_CHECK_SHUTDOWN) {
				shutdown = this.stopSelfResult(startId);
			} else {
				shutdown = false;
				this.scheduleWork();
			}
			// Releases the lock if stopSelfResult succeeded, or if the queue is still idle after
			// scheduleWork, which may have run synchronously.
			if (shutdown || this.isIdle()) {
				releaseWakeLock();
			}
		} else if (this.pending) {
			final Handler h = this.handler;
			if (h != null) {
				this.pending = false;
				h.removeCallbacks(this.workRunnable);
			}
		}
	}

	private void stopTasks() {
		this.onStopTasks();
	}

	private void requestStop() {
		this.stopTasks();
	}

	private void onStopTasks() {
	}

	final void postWork() {
		this.post(new ServiceCheckRunnable(this));
	}

	private final void post(final Runnable runnable) {
		final Handler h = this.handler;
		if (h != null) {
			h.post(runnable);
		}
	}

	public static void sendConnectivityRestored(final Context context) {
		startWithAction(context, ACTION_CONNECTIVITY_RESTORED);
	}

	/**
	 * Stops the service outright; onDestroy then stops the dispatcher and releases the wake lock.
	 */
	public static void cancelTasks(final Context context) {
		context.stopService(new Intent(context, TasksService.class));
	}

	public static void sendLogout(Context context) {
		startWithAction(context, ACTION_LOGOUT);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The handler binds to the thread running onCreate, which acquireWakeLock and
		// releaseWakeLock compare against.
		this.handler = new Handler();
		this.settings = SettingsManager.getInstance(getBaseContext());

		this.getTaskQueue().setService(this);

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(logTag, "tasks service created");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The wake lock is released before the handler is cleared, because releaseWakeLock does
		// nothing once handler is null. After this, scheduleWork runs work synchronously and post
		// drops runnables.
		releaseQueue();
		this.releaseWakeLock();
		this.handler = null;
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(logTag, "tasks service destroyed");
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		processStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		processStart(intent, startId);
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent, which processStart handles as the default action.
		return Service.START_STICKY;
	}

	void addRecord(TaskRecord record) throws IOException {
		this.getTaskQueue().enqueueRecord(record);
	}

	void enqueueTask(Task task) {
		this.getTaskQueue().enqueueTask(task);
	}

	/**
	 * Record id 1 rebuilds a GoldPurchaseTask and id 2 a FacebookTokenRefreshTask; a null record
	 * or any other id gives null.
	 */
	Task createTask(TaskRecord record) throws IOException {
		Task task = null;
		if (null != record) {
			switch (record.getId()) {
			case 1:
				task = GoldPurchaseTask.fromRecord(record);
				break;
			case 2:
				task = FacebookTokenRefreshTask.fromRecord(record);
				break;
			}
		}
		return task;
	}

	GoldUpdateCallback createTaskRunner() {
		return new GoldUpdateCallback(this);
	}
}
