/*
 * Blocking, critical service task of type 2 that clears stored change data in ItineraryStore for
 * one itinerary id with deleteFile, or with flush when the id is null. With notifyUser set it also
 * removes pending type-8 tasks (the ChangeSpeechTask type) from the service's pending sync queue:
 * every one of them in the clear-all case, or those matching the id otherwise. Its cancel() has no
 * effect on a run.
 */
package com.welderel;

import com.welderel.utils.DebugLog;

import java.io.IOException;

public final class ClearChangeAction extends AbstractServiceTask {
    private final String itineraryId;
    private final boolean notifyUser;

    public ClearChangeAction(String itineraryId, boolean notifyUser) {
        super(2);
        this.itineraryId = itineraryId;
        this.notifyUser = notifyUser;
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return true;
    }

    @Override
    public void run(PollingService service) throws IOException {
        String id = this.itineraryId;
        boolean clearAll = (id == null);
        boolean debug = DebugLog.isDebugEnabled();
        if (debug) {
            if (clearAll) {
                DebugLog.logDebug(PollingService.TAG, "Starting clear change for all itineraries");
            } else {
                DebugLog.logDebug(PollingService.TAG, "Starting clear change notification for itinerary: " + id);
            }
        }
        if (clearAll) {
            ItineraryStore.getInstance().flush();
            if (this.notifyUser) {
                service.getPendingSyncTasks().removeType(8);
            }
        } else {
            ItineraryStore.getInstance().deleteFile(id);
            if (this.notifyUser) {
                service.getPendingSyncTasks().removeAndCancel(8, id);
            }
        }
        if (debug) {
            if (clearAll) {
                DebugLog.logDebug(PollingService.TAG, "Finised clear change for all itineraries");
            } else {
                DebugLog.logDebug(PollingService.TAG, "Finised clear change notification for itinerary: " + id);
            }
        }
    }

    @Override
    public void cancel() {

    }
}
