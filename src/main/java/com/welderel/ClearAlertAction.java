/*
 * Blocking, critical service task of type 1 that clears stored alert data in ItineraryStore for
 * one itinerary item key with deleteItem, or with commit when the key is null. With notifyUser set
 * it also removes pending type-6 tasks (the AlertSpeechTask type) from the service's pending sync
 * queue: every one of them in the clear-all case, or those matching the key otherwise. Its
 * cancel() has no effect on a run.
 */
package com.welderel;

import com.welderel.notifications.ItineraryItemKey;
import com.welderel.utils.DebugLog;

public final class ClearAlertAction extends AbstractServiceTask {
    private final ItineraryItemKey itemKey;
    private final boolean notifyUser;

    public ClearAlertAction(ItineraryItemKey itemKey, boolean notifyUser) {
        super(1);
        this.itemKey = itemKey;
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
    public void run(PollingService service) {
        ItineraryItemKey key = this.itemKey;
        boolean clearAll = (key == null);
        // The debug state is read once, so the start and finish messages are either both logged or
        // both skipped.
        boolean debug = DebugLog.isDebugEnabled();
        if (debug) {
            if (clearAll) {
                DebugLog.logDebug(PollingService.TAG, "Starting clear all alert notifications");
            } else {
                DebugLog.logDebug(PollingService.TAG, "Starting clear alert notification for: " + key);
            }
        }
        if (clearAll) {
            ItineraryStore.getInstance().commit();
            if (this.notifyUser) {
                service.getPendingSyncTasks().removeType(6);
            }
        } else {
            ItineraryStore.getInstance().deleteItem(key);
            if (this.notifyUser) {
                service.getPendingSyncTasks().removeAndCancel(6, key);
            }
        }
        if (debug) {
            if (clearAll) {
                DebugLog.logDebug(PollingService.TAG, "Finised clear all alert notifications");
            } else {
                DebugLog.logDebug(PollingService.TAG, "Finised clear change notification for token: " + key);
            }
        }
    }

    @Override
    public void cancel() {
    }
}
