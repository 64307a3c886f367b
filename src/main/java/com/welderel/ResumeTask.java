package com.welderel;

/**
 * Refreshes notifier, share and gold texts off the UI thread, then starts the background animation
 * and sets up the ads of the start screen, if it is still alive.
 */
class ResumeTask extends BackgroundTask<Void, Void, Void, StartActivity> {

    ResumeTask(StartActivity activity) {
        super(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        StartActivity activity = contextRef.get();
        if (activity != null) {
            StartActivityAddMobTask.refreshTexts(activity.hasGoldSubscription());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        StartActivity activity = contextRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.startBackgroundAnimation();
            activity.setupAdView();
        }
        detach();
    }
}
