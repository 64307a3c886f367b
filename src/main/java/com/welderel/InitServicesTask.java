package com.welderel;

/**
 * Starts the start screen's services off the UI thread. The first Boolean asks for an immediate
 * poll; the second tells a first run from a recreation.
 */
class InitServicesTask extends BackgroundTask<Boolean, Void, Void, StartActivity> {

    InitServicesTask(StartActivity activity) {
        super(activity);
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        StartActivity activity = contextRef.get();
        if (activity != null) {
            activity.startServices(params[0]);
        }
        detach();
        return null;
    }
}
