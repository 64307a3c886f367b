/*
 * Hands a loaded landmark list to the filters screen, hides its landmark progress indicator and
 * rebuilds the landmark list.
 */
package com.welderel.hotelbooking;

import android.view.View;

import com.welderel.R;

import java.util.List;

class LandmarksLoadedRunnable implements Runnable {

    final FiltersActivity activity;
    final List landmarks;

    LandmarksLoadedRunnable(FiltersActivity activity, List landmarks) {
        super();
        this.activity = activity;
        this.landmarks = landmarks;
    }

    @Override
    public void run() {
        // A null list keeps any landmarks the activity already holds, yet the list is still
        // rebuilt below.
        if (null != landmarks) {
            activity.landmarks = landmarks;
        }
        // No views are touched once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.findViewById(R.id.progress_landmarks).setVisibility(View.GONE);
            activity.setupLandmarkList();
        }
    }
}
