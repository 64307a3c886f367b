package com.welderel;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Starts the start screen's services off the UI thread. The first Boolean asks for an immediate
 * poll; the second tells a first run from a recreation.
 */
class InitServicesTask extends AsyncTask<Boolean, Void, Void> {

    private final WeakReference<StartActivity> activityRef;

    InitServicesTask(StartActivity activity) {
        activityRef = new WeakReference<StartActivity>(activity);
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        StartActivity activity = activityRef.get();
        if (activity != null) {
            activity.startServices(params[0]);
        }
        activityRef.clear();
        return null;
    }
}
