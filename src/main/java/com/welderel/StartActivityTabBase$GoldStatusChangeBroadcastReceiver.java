package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.IntentUtils;

/**
 * Reacts to changes of the subscription code setting for the activity it holds.
 */
public class StartActivityTabBase$GoldStatusChangeBroadcastReceiver extends BroadcastReceiver {
    final StartActivityTabBase activity;
    
    protected StartActivityTabBase$GoldStatusChangeBroadcastReceiver(final StartActivityTabBase activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent == null ? null : intent.getAction();
        if ("app_actions.action.settingsmanager.SETTINGS_CHANGED".equals(action)) {
            final String key = IntentUtils.getStringExtra(intent, "settings.key");
            if ("KEY_SUBSCRIPTION_CODE".equals(key)) {
                if (activity.isLoggedIn() != activity.isInitDone()) {
                	StartActivityTabBase.manageChangedSubscription();
                }
            }
        }
    }
}
