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
        // Read before clearing, because clearPendingType resets the type to 0.
        final int pending = activity.state.getPendingType();

        activity.state.clearPendingType();

        // Clearing type 2 already reset the stop flag, so the message plays only when stop was set
        // separately.
        if (activity.state.isPendingStop()) {
            activity.playMessage(activity.state.getMessage());
        } else if (pending == 2) {
            activity.playEveningClip();
        }
    }

    final MorningAssistantActivity activity;
}
