package com.welderel;

/**
 * Refreshes notifier, share and gold texts off the UI thread, then starts the background animation
 * and sets up the ads of the tab start screen, if it still holds this task.
 */
class StartTabPollTask extends BackgroundTask<Void, Void, Void, StartActivityTabBase> {

    StartTabPollTask(StartActivityTabBase activity) {
        super(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        StartActivityTabBase activity = contextRef.get();
        if (activity != null) {
            StartActivityAddMobTask.refreshTexts(AppSettings.getInstance(AppContext.getContext()).isGoldMember());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        StartActivityTabBase activity = contextRef.get();
        if (activity != null && activity.releaseTask(this) && !activity.isFinishing()) {
            StartActivityTabBase.scheduleBackgroundAnimation(activity);
            activity.setupAds();
        }
        detach();
    }

    @Override
    protected void onCancelled() {
        detach();
    }
}
