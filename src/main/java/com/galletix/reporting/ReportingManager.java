/*
 * Single entry point for analytics reporting, wiring two queued upload pipelines and a path for
 * immediate requests. Logged events become ReportingEventRecords for one pipeline, while JSON
 * events get defaults and go to the other. Each pipeline pairs a buffer, a file-backed store and
 * an upload request. Direct reports skip the queues and are sent at once when analytics is enabled
 * and the user is signed in, with at most five unfinished ones tracked.
 */
package com.galletix.reporting;

import android.content.Context;
import android.os.SystemClock;

import com.galletix.reporting.download.DirectDivRequest;
import com.galletix.reporting.download.dto.viewdata.ViewDataDTO;
import com.galletix.utils.AppConstants;
import com.welderel.DivisionRetryPrefs;
import com.welderel.SettingsManager;
import com.welderel.money.LocationPoint;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ReportingManager {

	private final DivUploadThread recordThread;
	private final JsonUploadThread jsonThread;
	/**
	 * Held weakly so the singleton does not keep the context alive; getContext returns null once
	 * it is collected.
	 */
	private WeakReference<Context> contextRef;
	private final RequestTracker pendingRequests;
	private volatile DivisionRetryPrefs store;
	private volatile String sessionId;
	private static volatile ReportingManager instance;

	/**
	 * Each pipeline is built inner to outer: worker buffer and queue, then the buffer holding
	 * both, then the store with its file name and format id, then the upload request.
	 */
	private ReportingManager(Context context) {
		contextRef = new WeakReference<Context>(context);

		WorkerState<ReportingEventRecord> recordWS = new WorkerState<ReportingEventRecord>();
		ReportQueue<ReportingEventRecord> recordQS = new ReportQueue<ReportingEventRecord>();
		ReportingBuffer<ReportingEventRecord> recordRH = new DivReportScheduler(this, recordWS, recordQS);
		ReportingStore<ReportingEventRecord> recordIS = new DivRecordStore(this, "div_info.dat", 999979, recordRH);
		this.recordThread = new DivUploadThread(this, recordIS);

		WorkerState<JsonReportingEvent> jsonWS = new WorkerState<JsonReportingEvent>();
		ReportQueue<JsonReportingEvent> jsonQS = new ReportQueue<JsonReportingEvent>();
		ReportingBuffer<JsonReportingEvent> jsonRH = new JsonReportingBuffer(this, jsonWS, jsonQS);
		ReportingStore<JsonReportingEvent> jsonIS = new JsonDivStore(this, "jdiv_info.dat", 127934, jsonRH);
		this.jsonThread = new JsonUploadThread(this, jsonIS);

		this.pendingRequests = new RequestTracker();
	}

	/**
	 * Uses double-checked locking on the volatile instance. Only the first successful call's
	 * context is used, and its application context is kept rather than the caller's; a null
	 * application context throws.
	 */
	public static ReportingManager getInstance(Context context) {
		ReportingManager value = instance;
		if (value == null) {
			Context appCtx = context.getApplicationContext();
			if (appCtx == null) {
				throw new IllegalStateException("Application context is null");
			}
			synchronized (ReportingManager.class) {
				value = instance;
				if (value == null) {
					instance = value = new ReportingManager(appCtx);
				}
			}
		}
		return value;
	}

	final void handleDirectResponse(ResultFuture<?> request, BaseJsonResponse result) {
		try {
			boolean isSuccess = result != null ? result.isSuccess() : false;
			if (!isSuccess) {
				logDirectError(null);
			}
		} catch (Exception e) {
			if (DebugLog.isWarningEnabled()) {
				DebugLog.logWarningThrowable("com.galletix", "failed to handle direct div download result: " + e, e);
			}
			logDirectError(e);
		} finally {
			// The tracker slot is released even if handling throws.
			untrackRequest(request);
		}
	}

	final void handleDirectFailure(ResultFuture<?> request, Throwable t) {
		untrackRequest(request);
		logDirectError(t);
	}

	private void logDirectError(Throwable t) {
		if (DebugLog.isWarningEnabled()) {
			DebugLog.logWarning("com.galletix", "Error on direct div request: " + t);
		}
	}

	/**
	 * Keeps the list at no more than 500 items by dropping the oldest first: at 500 items the head
	 * is removed, so the size stays 500. Null items are ignored.
	 */
	static <T extends Reportable> void addCapped(LinkedList<T> list, T item) {
		if (item != null) {
			if (list.size() >= 500) {
				list.removeFirst();
			}
			list.add(item);
		}
	}

	/**
	 * Keeps at most 500 items by dropping the oldest. For example, 480 held and 30 new gives rem
	 * 20 and delta -10, so the loop drops the 10 oldest and the result holds 500. 600 new items
	 * clear the list and keep only the first 500 of them. Null or empty input changes nothing.
	 */
	static <T extends Reportable> void addAllCapped(LinkedList<T> list, List<T> items) {
		if (items != null) {
			int size = items.size();
			if (size > 0) {
				int rem = 500 - list.size();
				int delta = rem - size;
				if (delta >= 0) {
					list.addAll(items);
				} else if (size >= 500) {
					list.clear();
					if (size == 500) {
						list.addAll(items);
					} else {
						list.addAll(items.subList(0, 500));
					}
				} else {
					int curSize = list.size();
					while (curSize > 0 && rem < size) {
						list.removeFirst();
						curSize--;
						rem++;
					}
					list.addAll(items);
				}
			}
		}
	}

	/**
	 * Builds a record with no location payload, stamped with the wall-clock time at creation
	 * rather than at upload.
	 */
	private ReportingEventRecord createRecord(String schemaKey, String elementKey, String action) {
		ReportingEvent event = new ReportingEvent();
		event.setModule(schemaKey);
		event.setPayload((LocationPoint) null);
		event.setView(elementKey);
		event.setTimestamp(currentTimeMillis());
		event.setData(action);
		return new ReportingEventRecord(event);
	}

	/**
	 * Only missing values are filled: a null request id becomes the current session id, and a
	 * timestamp of 0 becomes now.
	 */
	private void fillDefaults(JsonReportingEvent event) {
		String requestId = event.getRequestId();
		if (requestId == null) {
			requestId = getSessionId();
			event.setRequestId(requestId);
		}
		long timestamp = event.getTimestamp();
		if (timestamp == 0) {
			event.setTimestamp(currentTimeMillis());
		}
	}

	void untrackRequest(ResultFuture<?> request) {
		pendingRequests.untrack(request);
	}

	/**
	 * Called after success or failure, which have already untracked the request; removing an
	 * absent request just returns false.
	 */
	void finishRequest(ResultFuture<?> request) {
		untrackRequest(request);
	}

	private <V extends ViewDataDTO> void sendDirect(String schemaKey, String pageId, String idFrom, String elementKey,
													String action, V viewData) {
		// Exceptions are logged and swallowed, so a failing report does not throw an Exception
		// into the caller.
		try {
			doSendDirect(schemaKey, pageId, idFrom, elementKey, action, viewData);
		} catch (Exception e) {
			if (DebugLog.isWarningEnabled()) {
				DebugLog.logWarningThrowable("com.galletix", "failed to direct div: " + e, e);
			}
		}
	}

	static final long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	static final long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Fetched lazily on first use; requireContext throws if the context has been collected, and
	 * the caller sees that exception.
	 */
	final DivisionRetryPrefs getStore() {
		DivisionRetryPrefs v = this.store;
		if (v == null) {
			v = DivisionRetryPrefs.getInstance(requireContext());
			synchronized (this) {
				store = v;
			}
		}
		return v;
	}

	final Context getContext() {
		WeakReference<Context> r = this.contextRef;
		return r == null ? null : r.get();
	}

	final Context requireContext() {
		Context ctx = getContext();
		if (ctx == null) {
			throw new IllegalStateException("no context");
		}
		return ctx;
	}

	public void clearSessionId() {
		synchronized (this) {
			sessionId = null;
		}
	}

	/**
	 * Maps event fields onto sendDirect: module to schemaKey, view to pageId, element to idFrom,
	 * event to elementKey and type to action.
	 */
	public void reportDirect(DirectReportEvent event) {
		if (event != null) {
			if (isEnabled()) {
				sendDirect(event.getModule(), event.getView(), event.getElement(), event.getEvent(), event.getType(),
						event.getViewData());
			}
		}
	}

	public void reportJson(JsonReportingEvent event) {
		if (event != null) {
			// Defaults are set before queuing, so the stored event carries the session id that is
			// current at report time.
			fillDefaults(event);
			jsonThread.addRecord(event);
		}
	}

	public void logEvent(String schemaKey, String elementKey) {
		logEventWithData(schemaKey, elementKey, null);
	}

	public void logEventWithData(String schemaKey, String elementKey, String action) {
		ReportingEventRecord record = createRecord(schemaKey, elementKey, action);
		recordThread.addRecord(record);
	}

	public <V extends ViewDataDTO> void reportDirectRequest(String schemaKey, String pageId, String idFrom,
															String elementKey, String action, V viewData) {
		if (isEnabled()) {
			sendDirect(schemaKey, pageId, idFrom, elementKey, action, viewData);
		}
	}

	/**
	 * Resets the retry backoffs before both queues; an exception at any step skips the remaining
	 * steps and is only logged.
	 */
	public void onLogout(boolean clearData) {
		try {
			getStore().resetAllBackoffs(clearData);
			recordThread.resetQueue(clearData);
			jsonThread.resetQueue(clearData);
		} catch (Exception e) {
			if (DebugLog.isWarningEnabled()) {
				DebugLog.logWarning("com.galletix", "failed to handle logout: " + e);
			}
		}
	}

	public String getSessionId() {
		String value = sessionId;
		if (value == null) {
			synchronized (this) {
				value = sessionId;
				if (value == null) {
					sessionId = value = UUID.randomUUID().toString();
				}
			}
		}
		return value;
	}

	public void clearPending() {
		recordThread.addFlags(37);
		jsonThread.addFlags(37);
	}

	public final boolean isEnabled() {
		return AppConstants.isAnalyticsEnabled();
	}

	private <V extends ViewDataDTO> void doSendDirect(String schemaKey, String pageId, String idFrom,
													  String elementKey, String action, V viewData) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		SettingsManager settings = SettingsManager.getInstance(context);
		if (!settings.isSignedIn()) {
			return;
		}

		DirectDivRequest<V> request = new DirectDivRequest<V>(
				context, AppConstants.getCurrentEnvironment().getServerUrl(), true, true);
		request.setCacheResult(false);
		request.setTimestamp(currentTimeMillis());
		request.setRequestContext(getSessionId());
		request.setScreen(pageId);
		request.setEvent(schemaKey);
		request.setElement(null);
		// The type key is built from pageId, action and schemaKey, while action also becomes the
		// view and elementKey becomes the referrer source.
		request.setType(DirectDivRequest.buildUiKey(pageId, action, schemaKey));
		request.setReferrerSource(elementKey);
		request.setReferrerId(idFrom);
		request.setView(action);
		request.setViewData(viewData);
		final RequestConfig<BaseJsonResponse> config = request.execute();

		// The listener sends the outcome back to this manager, which untracks the task when it
		// finishes.
		RequestTask<BaseJsonResponse> task =
				new RequestTask<BaseJsonResponse>(config, new DivRequestListener(this));

		// Tracking happens before execution, so a full tracker drops the request unsent; if
		// execution throws, the task is untracked to free its slot.
		if (pendingRequests.track(task)) {
			try {
				task.executeDefault();
			} catch (Exception e) {
				pendingRequests.untrack(task);
				if (DebugLog.isWarningEnabled()) {
					DebugLog.logWarningThrowable("com.galletix", "failed to handle direct div request: " + e, e);
				}
			}
		} else if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug("com.galletix", "too many direct div requests, ignoring new");
		}
	}
}
