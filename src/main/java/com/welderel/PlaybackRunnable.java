package com.welderel;

/**
 * Fetches the weather cast (record, then its audio into "ma_weather.mp3.tmp") for the city held as
 * the assistant's title; onCacheLoaded then plays or queues it. Morning and evening both ask for the
 * forecast from today, as NotificationService's update does; the evening shows its next day.
 */
final class PlaybackRunnable implements Runnable {
    PlaybackRunnable(final MorningAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String title = activity.audioState.getTitle();
        if (title != null && activity.weatherFetcher != null) {
            activity.weatherFetcher.load("ma_weather.mp3.tmp", title, true);
        }
    }

    final MorningAssistantActivity activity;
}
