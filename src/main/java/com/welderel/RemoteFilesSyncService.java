/*
 * Keeps a locally cached currency rates file in step with a remote URL and tells registered
 * clients when a file has been synced. onCreate builds the RemoteFileRequest that every later step
 * reads. Each handled intent first re-arms an alarm that later re-delivers the update action to
 * this service. If the intent is a real request and the network is up, it starts a GET whose body
 * goes into the file cache, and it starts no second one while the previous request is still
 * reachable. Clients in the callbacks list hear of a synced file through broadcastToCallbacks, and
 * the list is killed on destroy.
 */
package com.welderel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.galletix.utils.AppConstants;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentService;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.lang.ref.WeakReference;

public class RemoteFilesSyncService extends IntentService {

	private static final String logTag = RemoteFilesSyncService.class.getSimpleName();
	/**
	 * Remote clients to notify; RemoteCallbackList drops entries whose process has died.
	 */
	final RemoteCallbackList<IRemoteFilesSyncServiceCallback> callbacks = new RemoteCallbackList<IRemoteFilesSyncServiceCallback>();
	final Object lock = new Object();
	/**
	 * Weak handle to the running rates request; null or cleared means a new download may start.
	 * downloadRates reads and writes it while holding lock.
	 */
	volatile WeakReference<RequestTask<?>> ratesReference;
	private RemoteFileRequest ratesCache;
	private ResultListener<CachedResponse> ratesListener = new RemoteFilesSyncListener(this);
	private RemoteFilesSyncBinder binder = new RemoteFilesSyncBinder(this);

	public RemoteFilesSyncService() {
		super("RemoteFilesSyncService");
	}

	public RemoteFilesSyncService(String name) {
		super(name);
	}

	/**
	 * The action, request code 0 and FLAG_UPDATE_CURRENT are the same on every call, so the
	 * PendingIntent matches the earlier one and AlarmManager replaces any alarm already set
	 * instead of adding another. The delay is ratesCache.timestamp milliseconds on the
	 * elapsed-realtime clock, which does not wake the device.
	 */
	private void scheduleCurrencyUpdate() {
		Intent intent = new Intent(this, RemoteFilesSyncService.class);
		intent.setAction("app_actions.action.remote_files_sync.UPDATE_CURRENCIES");
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ratesCache.timestamp, pendingIntent);
	}

	void broadcastToCallbacks(String file) {
		// beginBroadcast and finishBroadcast must be paired; the finally block keeps the list
		// usable even if a callback throws an unchecked exception.
		int count = this.callbacks.beginBroadcast();
		try {
			for (int i = 0; i < count; i++) {
				IRemoteFilesSyncServiceCallback callback = this.callbacks.getBroadcastItem(i);
				try {
					callback.onFileSynced(file);
				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing the
					// dead object for us.
					DebugLog.logInfo(logTag, "error calling callback");
				}
			}
		} finally {
			this.callbacks.finishBroadcast();
		}
	}

	/**
	 * Returns true only if a new request was started. It returns false both when the previous
	 * request is still reachable and when starting one throws; after a throw the reference is
	 * reset so the next call can retry.
	 */
	final boolean downloadRates() {
		boolean success = false;
		synchronized (lock) {
			WeakReference<RequestTask<?>> reference = this.ratesReference;
			if ((reference == null) || (reference.get() == null)) {
				ContextFileStore fileStore = this.ratesCache.fileCache;
				RequestConfig config = RequestBuilders.createGetRequest(this.ratesCache.uri.toString(),
						new InputStreamResponseHandler(new FileCacheResponseHandler(fileStore)));
				// The response is fed through the file-cache handler into the request's file
				// store, and Not Modified responses are accepted.
				config.setAcceptNotModified(true);
				RequestTask<?> request = new RequestTask(config, this.ratesListener);
				this.ratesReference = new WeakReference<RequestTask<?>>(request);
				try {
					request.executeDefault();
					success = true;
				} catch (Exception e) {
					this.ratesReference = null;
					DebugLog.logErrorThrowable(logTag, "error downloading currency rates file", e);
				}
			}
		}
		return success;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The alarm is re-armed before any check, so even ignored intents keep the periodic update
		// going; this relies on ratesCache having been set in onCreate.
		scheduleCurrencyUpdate();
		// Bind actions, null intents and offline periods end the service without downloading.
		if ((intent == null) || "app_actions.action.BIND".equals(intent.getAction()) || !NetworkUtils.isNetworkConnected(this)) {
			stopSelf();
			return;
		}
		// A false result (request still running or start failure) stops the service at once.
		if (!downloadRates()) {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.ratesCache = new RemoteFileRequest(this, Uri.parse(AppConstants.getInstance().getCurrencyRatesUrl()), "currency2008.dat", 21600000L);
	}

	@Override
	public void onDestroy() {
		// kill unregisters every callback and refuses later registrations.
		this.callbacks.kill();
		super.onDestroy();
	}
}
