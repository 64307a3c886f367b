/*
 * Opens the home screen, which is a different activity on tablets than on phones. When a media
 * path exists, it adds extras so the home screen targets that path. It then tells the session
 * manager to skip the lock on the next startup and starts the screen as a new task that clears the
 * activities above it. Finally it restores the keyguard and finishes the assistant.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.utils.variant.MainVariantHolder;

/**
 * Click listener for the Home button.
 */
class MorningHomeClickListener implements View.OnClickListener {
    MorningHomeClickListener(final MorningAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final String mediaPath = activity.audioState.getMediaPath();
        final Bundle extras = new Bundle();
        final Intent intent;

        if (activity.isTablet()) {
            intent = new Intent(activity, HomeNavigationActivity.class);
        } else {
            intent = new Intent(activity, HomeActivity.class);
        }

        // With no media path the extras bundle stays empty, so the home screen opens without a
        // target.
        if (mediaPath != null) {
            if (activity.isTablet()) {
                // Tablet and phone use different target ids, and only the phone layout also asks
                // for tab 1.
                extras.putInt("contains_target_id_key", 690);
            } else {
                extras.putInt("contains_target_id_key", 691);
                extras.putInt("open_with_default_tab_key", 1);
            }

            extras.putString("id", mediaPath);
        }

        MainVariantHolder.getMainVariant().getSessionManager(activity).preventLockOnNextStartup();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // Restored before finishing, so the keyguard this activity disabled is re-enabled once it
        // closes.
        activity.lifecycleTracker.restoreKeyguard();
        activity.finish();
    }

    final MorningAssistantActivity activity;
}
