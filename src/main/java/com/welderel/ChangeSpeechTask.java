/*
 * Speech task of type 8 that speaks only while the settings have flight alert speaking turned on,
 * and never asks for a silent fallback.
 */
package com.welderel;

public final class ChangeSpeechTask extends SpeechTask {

    public ChangeSpeechTask(TaskQueue owner, Object token, String prefix, String message) {
        super(owner, 8, token, prefix, message);
    }

    @Override
    protected boolean canSpeak(PollingService service) {
        return service.getSettings().isFlightAlertSpeakingEnabled();
    }

    @Override
    protected boolean isSilentFallback(PollingService service) {
        return false;
    }

}
