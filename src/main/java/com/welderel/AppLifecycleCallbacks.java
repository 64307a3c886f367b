/*
 * Resume stores the activity as LocalApplication's current one, and pause clears it only if that
 * same activity is still stored. Both memory callbacks from the system end in clearing the
 * ImageManager cache, and the other lifecycle and configuration hooks do nothing.
 */
package com.welderel;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welderel.imageloader.ImageManager;

/**
 * Keeps LocalApplication's current (foreground) activity up to date and drops the image cache
 * when the system runs low on memory.
 */
final class AppLifecycleCallbacks implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    final LocalApplication application;

    AppLifecycleCallbacks(LocalApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LocalApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When one activity resumes before the previous one pauses, the newer activity is already
        // stored, so clearing without this check would erase it.
        if (LocalApplication.getCurrentActivity() == activity) {
            LocalApplication.setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels from TRIM_MEMORY_MODERATE upward clear the cache, while milder levels such as
        // TRIM_MEMORY_UI_HIDDEN keep it.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            ImageManager.getInstance().clearCache();
        }
    }

    @Override
    public void onLowMemory() {
        ImageManager.getInstance().clearCache();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
