package com.welderel;

import android.os.AsyncTask;

import com.welderel.billing.GoldTextLoader;
import com.welderel.notifications.TripStatusNotifier;
import com.welderel.share.SocialShareTextManager;

import java.lang.ref.WeakReference;

/**
 * Refreshes notifier, share and gold texts off the UI thread, then starts the background animation
 * and sets up the ads of the start screen, if it is still alive.
 */
class ResumeTask extends AsyncTask<Void, Void, Void> {

    private final WeakReference<StartActivity> activityRef;

    ResumeTask(StartActivity activity) {
        activityRef = new WeakReference<StartActivity>(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        StartActivity activity = activityRef.get();
        if (activity != null) {
            boolean hasGold = activity.hasGoldSubscription();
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
        StartActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.startBackgroundAnimation();
            activity.setupAdView();
        }
        activityRef.clear();
    }
}
