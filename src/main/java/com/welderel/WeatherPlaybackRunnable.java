package com.welderel;

/**
 * Weather playback runnable
 */
final class WeatherPlaybackRunnable implements Runnable {
    WeatherPlaybackRunnable(final MorningAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String title = activity.state.getTitle();

        // Without a title, playback is skipped entirely.
        if (title != null) {
            final boolean isEvening = activity.state.isEveningEnabled();

            // With no audio player, nothing happens, and skipPlayback is not called either.
            if (activity.audioPlayer != null) {
                activity.audioPlayer.stop();
                // With audio disabled, the file argument is null; the title and evening flag are
                // still passed.
                activity.audioPlayer.play(activity.isAudioEnabled() ? "ma_weather.mp3.tmp" : null, title, isEvening);
            }
        } else {
            activity.skipPlayback();
        }
    }

    final MorningAssistantActivity activity;
}
