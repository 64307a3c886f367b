/*
 * Reads the pending type and then clears it, which also clears the matching pending flag, before
 * deciding what to play.
 */
package com.welderel;

/**
 * Plays the pending message or the evening clip.
 */
class MorningAssistantRunnable implements Runnable {
    MorningAssistantRunnable(final MorningAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int pending = activity.audioState.getPendingType();

        activity.audioState.clearPendingType();

        // Checked after clearing: for type 2 the clear has already reset pendingStop, so that case
        // goes to the weather branch. The message plays only when pendingStop was set some other
        // way.
        if (activity.audioState.isPendingStop()) {
            activity.startPlayback(activity.audioState.getMessage());
        } else if (pending == 2) {
            activity.playRawWeatherCast();
        }
    }

    final MorningAssistantActivity activity;
}
