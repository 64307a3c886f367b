/*
 * Reacts to a completed sync request. onSuccess records the poll result through runAndWait when
 * the response carries a max age, applies the new itinerary file, and checks under taskLock
 * whether sync-dependent task records exist. It then posts that answer and, for signed-in users,
 * may broadcast a rate-us prompt. The finish and failure callbacks only post runnables to the
 * service.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.welderel.sync.PendingSync;
import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the sync response. Follow-up work is handed to the service through post or
 * runAndWait rather than run inline.
 */
public final class SyncResultListener implements ResultListener<ResponseData<CachedResponse>> {

    final PollingService service;

    protected SyncResultListener(PollingService pollingService) {
        this.service = pollingService;
    }

    /**
     * Logs and swallows any Exception, so a rate-us problem cannot fail onSuccess after the data
     * has been applied.
     */
    private void showRateUsDialog(SettingsManager settings) {
        try {
            sendRateUsBroadcast(settings);
        } catch (Exception e) {
            DebugLog.logWarning(PollingService.TAG, "Failed to handle rate-us dialog: " + e);
        }
    }

    /**
     * Enqueues a ChangeSpeechTask for each ready entry, and only while flight-alert speaking is
     * enabled; a null or empty list adds nothing.
     */
    private void scheduleSyncTasks(ArrayList<PendingSync> pendingSyncTasks) {
        if (pendingSyncTasks != null && !pendingSyncTasks.isEmpty()) {
            final TaskQueue pendingSyncTaskQueue = service.getPendingSyncTasks();
            for (final PendingSync pendingSyncTask : pendingSyncTasks) {
                if (pendingSyncTask.isReady()) {
                    if (service.settings.isFlightAlertSpeakingEnabled()) {
                        ChangeSpeechTask changeSpeechTask = new ChangeSpeechTask(pendingSyncTaskQueue,
                                pendingSyncTask.getPayload(), pendingSyncTask.getTag(), pendingSyncTask.getUrl());
                        pendingSyncTaskQueue.enqueue(changeSpeechTask);
                    }
                }
            }
        }
    }

    /**
     * The sync counter grows only when at least one trip is stored. The ordered broadcast goes out
     * only when the settings say it is time, and only to receivers holding the app's general
     * permission.
     */
    private void sendRateUsBroadcast(SettingsManager settings) {
        List<Itinerary> trips = TripRepository.getTrips();
        if (trips != null && trips.size() > 0) {
            settings.incrementRateUsSyncCount();
            if (settings.shouldShowRateUs()) {
                Intent intent = new Intent("com.welderel.current_app.broadcast.ui.SHOW_RATE_US_DIALOG");
                Context context = service.getBaseContext();
                context.sendOrderedBroadcast(intent, AppConstants.getGeneralPermission(context));
            }
        }
    }

    @Override
    public void onFinish(ResultFuture<?> precachedFuture) {
        service.post(new ManualSyncRunnable(this));
    }

    @Override
    public void onSuccess(ResultFuture<?> sh, ResponseData<CachedResponse> data) {
        CachedResponse cachedResponse = data.getResult();
        if (cachedResponse != null) {
            Long pollMS = data.getMaxAge();
            if (pollMS != null) {
                // Handed to the service with runAndWait and a limit of 2000 rather than post;
                // nothing is recorded when max age is absent.
                service.runAndWait(new SyncResultRunnable(this, data, pollMS), 2000);
            }

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(PollingService.TAG, "Sync. XML: (not logged)");
            }

            ItineraryStore.getInstance().applyNewData(cachedResponse.getFile(), service.isPollingOnly(), null);

            boolean hasTasks = false;

            // The task store is read only while holding taskLock, which finally releases even if
            // getTaskState throws; a failing hasRecords is logged and counts as no tasks.
            service.taskLock.lock();
            try {
                SyncDependentDataStore customData = service.getTaskState();
                try {
                    hasTasks = customData.hasRecords();
                } catch (Exception e) {
                    DebugLog.logWarning(PollingService.TAG,
                            "Failed to to check if sync. dependent task data has tasks: " + e);
                }
            } finally {
                service.taskLock.unlock();
            }

            service.post(new SyncDependentRunnable(this, hasTasks));

            scheduleSyncTasks(null);

            SettingsManager settings = SettingsManager.get(service);
            if (settings.isSignedIn()) {
                showRateUsDialog(settings);
            }
        } else {
            // A success callback without a result is rejected as an invalid state.
            throw new IllegalStateException("Valid result expected");
        }
    }

    @Override
    public void onRequestStart(ResultFuture<?> pendingFuture) {
    }

    @Override
    public void onFailure(ResultFuture<?> failedFuture, Throwable t, int resultCode) {
        service.post(new SyncErrorRunnable(this, t, resultCode));
    }

}
