/*
 * Because UtteranceListener rechecks canSpeak on every utterance completion, a reminder whose
 * notifications get blocked mid-speech stops waiting after the current utterance. It never asks
 * for a silent fallback.
 */
package com.welderel;

/**
 * Type 11. Speaks only while FlightCheckinTask allows notifications.
 */
public final class ReminderSpeechTask extends SpeechTask {

    public ReminderSpeechTask(TaskQueue owner, Object token, String prefix, String message) {
        super(owner, 11, token, prefix, message);
    }

    @Override
    protected boolean canSpeak(PollingService service) {
        return FlightCheckinTask.canShowNotification(service);
    }

    @Override
    protected boolean isSilentFallback(PollingService service) {
        return false;
    }

}
