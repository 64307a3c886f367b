package com.welderel;

import com.welderel.billing.GoldTextLoader;
import com.welderel.notifications.TripStatusNotifier;
import com.welderel.share.SocialShareTextManager;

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
            boolean hasGold = AppSettings.getInstance(AppContext.getContext()).isGoldMember();
            new TripStatusNotifier().refreshFileTexts(AppContext.getContext());
            SocialShareTextManager.getInstance(AppContext.getContext()).fetchTexts();
            // Gold texts are loaded only for users without gold.
            if (!hasGold) {
                new GoldTextLoader(AppContext.getContext(), null).load();
            }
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
