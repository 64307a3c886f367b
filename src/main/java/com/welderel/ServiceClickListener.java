/*
 * Starts the Activity class given at construction with an explicit Intent, using the start screen
 * as context, on every click.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen of one start screen service button.
 */
class ServiceClickListener implements View.OnClickListener {

    final StartActivity activity;
    final Class<?> target;

    ServiceClickListener(StartActivity activity, Class<?> target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on each click.
        activity.startActivity(new Intent(activity, target));
    }
}
