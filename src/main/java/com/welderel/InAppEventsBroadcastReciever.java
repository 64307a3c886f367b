/*
 * Relays a settings-changed broadcast to the services that react to the changed key. onReceive
 * filters on one action. handleSettingsChanged reads the settings key and asks PollingService,
 * TasksService and NotificationService whether the key concerns them. Each match gets its own
 * startService intent carrying the key under a second action. Failures are caught per service, so
 * one failing start does not stop the others.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.tasks.TasksService;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;

/**
 * This receiver handles broadcast that need to be passed on to intented app
 * components.
 */
public class InAppEventsBroadcastReciever extends BroadcastReceiver
{
    private static final String LOG_TAG = InAppEventsBroadcastReciever.class.getName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions are ignored. Comparing from the constant side also copes with an intent
        // that has no action.
        if ("app_actions.action.settingsmanager.SETTINGS_CHANGED".equals(intent.getAction()))
        {
            handleSettingsChanged(context, intent);
        }
    }

    private void handleSettingsChanged(Context context, Intent intent)
    {
        final String key = IntentUtils.getStringExtra(intent, "settings.key");
        // A broadcast without the key extra starts nothing.
        if (key != null)
        {
            // The three checks are independent, so one key can start none, one, two or all three
            // services.
            if (PollingService.isServiceSettingKey(key))
            {
                startServiceSafely(context, key, PollingService.class);
            }

            if (TasksService.isStateKey(key))
            {
                startServiceSafely(context, key, TasksService.class);
            }

            if (NotificationService.isSchedulingAction(key))
            {
                startServiceSafely(context, key, NotificationService.class);
            }
        }

    }

    private void startServiceSafely(final Context context, final String key, final Class<?> service)
    {
        try
        {
            startServiceWithKey(context, key, service);
        }
        catch (Exception ex)
        {
            // Any exception from building the intent or starting the service is logged as a
            // warning and not rethrown.
            DebugLog.logWarning(LOG_TAG, "Failed to start service: " + service + ", " + ex.getMessage());
        }
    }

    private void startServiceWithKey(final Context context, final String key, final Class<?> service)
    {
        Intent intent = IntentUtils.createActionIntent(context, service, "app_actions.action.systemeventsbroadcastreciever.SETTINGS_CHANGED");
        // The service receives the key under the same extra name it was broadcast with.
        intent.putExtra("settings.key", key);
        context.startService(intent);
    }

}
