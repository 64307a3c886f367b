/*
 * Starts the clip only if audio is enabled and the activity's current player is still the one this
 * runnable was created with. The pending flag is then released but the type is kept; with audio
 * disabled, every pending value is reset.
 */
package com.welderel;

import android.media.MediaPlayer;

/**
 * This runnable plays clip after it has been prepared.
 */
class MorningPlayerRunnable implements Runnable {
    MorningPlayerRunnable(final MorningAssistantActivity activity, final MediaPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void run() {
        final MediaPlayer currentPlayer = activity.mediaPlayer;
        final boolean isAudioEnabled = activity.checkAudioEnabled();

        if (isAudioEnabled) {
            // A player replaced or cleared since this was posted is not the same object, so an
            // outdated prepare does not start playback.
            if (currentPlayer != null && currentPlayer == player) {
                currentPlayer.start();
            }

            activity.audioState.releasePendingType();
        } else {
            activity.audioState.reset();
        }
    }

    final MorningAssistantActivity activity;
    final MediaPlayer player;
}
