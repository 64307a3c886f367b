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
        final String title = activity.audioState.getTitle();

        // Without a title, playback is skipped entirely.
        if (title != null) {
            final boolean isEvening = activity.audioState.isEveningEnabled();

            // With no weather fetcher, nothing happens, and hideWeather is not called either.
            if (activity.weatherFetcher != null) {
                activity.weatherFetcher.cancel();
                // With audio disabled, the file argument is null; the title and evening flag are
                // still passed.
                activity.weatherFetcher.load(activity.checkAudioEnabled() ? "ma_weather.mp3.tmp" : null, title, !isEvening);
            }
        } else {
            activity.hideWeather();
        }
    }

    final MorningAssistantActivity activity;
}
