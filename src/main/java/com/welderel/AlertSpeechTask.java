/*
 * Speech task of type 6 that speaks a queued alert only when PushSyncAction.isReadyForSync allows
 * it, and never asks for a silent fallback.
 */
package com.welderel;

public final class AlertSpeechTask extends SpeechTask {

    public AlertSpeechTask(TaskQueue owner, Object token, String prefix, String message) {
        super(owner, 6, token, prefix, message);
    }

    @Override
    protected boolean canSpeak(PollingService service) {
        return PushSyncAction.isReadyForSync(service);
    }

    @Override
    protected boolean isSilentFallback(PollingService service) {
        return false;
    }

}
