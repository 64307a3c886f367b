/*
 * Non-blocking, non-critical service task of type 3 that applies one push message to
 * ItineraryStore and then may queue a spoken alert. A PendingSync is filled by the store during
 * the apply. If it is ready and the settings allow both speaking and sync, an AlertSpeechTask
 * built from it is enqueued on the service's pending sync queue.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.push.PushMessage;
import com.welderel.sync.PendingSync;

import java.util.List;

public final class PushSyncAction extends AbstractServiceTask {
    private PushMessage pushMessage;

    public PushSyncAction(PushMessage pushMessage) {
        super(3);
        this.pushMessage = pushMessage;
    }

    /**
     * Also serves as AlertSpeechTask's canSpeak check, so the same two settings decide both
     * queueing here and speaking later.
     */
    protected static boolean isReadyForSync(PollingService service) {
        SettingsManager sm = service.getSettings();
        return sm.isFlightAlertSpeakingEnabled() && sm.isSyncEnabled();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public void run(PollingService service) {
        PushMessage message = this.pushMessage;
        if (message != null) {
            PendingSync dataSync = new PendingSync();
            // When applyPushData returns true, the first-run flag (set at sign-up) is cleared if
            // trips exist, and a status refresh is posted to the service.
            if (ItineraryStore.getInstance().applyPushData(message, dataSync)) {
                List<Itinerary> it = TripRepository.getTrips();
                if (it != null && it.size() > 0) {
                    SettingsManager.getInstance(service).setFirstRun(false);
                }
                service.post(new RefreshRunnable(this, service));
            }
            if (dataSync.isReady() && isReadyForSync(service)) {
                TaskQueue queue = service.getPendingSyncTasks();
                // The payload becomes the task token, which SpeechTask.shouldRemove compares
                // against later type-6 removals; the tag is spoken first as the prefix, and the
                // URL as the message.
                queue.enqueue(new AlertSpeechTask(queue, dataSync.getPayload(), dataSync.getTag(), dataSync.getUrl()));
            }
        }
    }

    @Override
    public void cancel() {
        // Nulling the message makes a run that has not yet read it do nothing; a run that already
        // copied it carries on.
        this.pushMessage = null;
    }
}
