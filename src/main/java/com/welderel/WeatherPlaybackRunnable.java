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
            // With no weather fetcher, nothing happens, and hideWeather is not called either.
            if (activity.weatherFetcher != null) {
                activity.weatherFetcher.cancel();
                // With audio disabled, the file argument is null; the title is still passed. Morning
                // and evening both ask for the forecast from today, as NotificationService's update
                // does; the evening shows its next day.
                activity.weatherFetcher.load(activity.checkAudioEnabled() ? "ma_weather.mp3.tmp" : null, title, true);
            }
        } else {
            activity.hideWeather();
        }
    }

    final MorningAssistantActivity activity;
}
