/*
 * Each matching system broadcast is either recorded in AppSettings and passed to services as
 * action intents, or handled locally. Time, timezone and boot events are recorded first and then
 * forwarded. A locale change only refreshes cached locale-dependent data and records nothing. A
 * connectivity change reaches PollingService and TasksService only when a connection is present.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galletix.utils.CountryProvider;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.StateDirectory;
import com.welderel.money.CurrencyConverter;
import com.welderel.tasks.TasksService;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;

/**
 * Reacts to time, timezone, boot, locale and connectivity broadcasts by recording the action and starting
 * services with action intents. Other actions are ignored.
 */
public class SystemEventsBroadcastReciever extends BroadcastReceiver
{

    private static final String TAG = SystemEventsBroadcastReciever.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{		
		String action = intent.getAction();
		
		// On a time change the local hook runs before NotificationService is started.
		if (Intent.ACTION_TIME_CHANGED.equals(action))
		{
			AppSettings.getInstance(context).onSystemBroadcast(action);			
			handleTimeChanged(context, intent);
			context.startService(IntentUtils.createActionIntent(context, NotificationService.class, "app_actions.action.notification.TIME_CHANGED"));
		}
		else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action))
		{
			AppSettings.getInstance(context).onSystemBroadcast(action);			
			context.startService(IntentUtils.createActionIntent(context, NotificationService.class, "app_actions.action.notification.TIMEZONE_CHANGED"));
		}
		else if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			// Boot restarts polling, tasks and notifications, and also starts a currency update
			// through the remote files sync service.
			AppSettings.getInstance(context).onSystemBroadcast(action);		
			context.startService(IntentUtils.createActionIntent(context, PollingService.class, "app_actions.action.BOOT"));
			context.startService(IntentUtils.createActionIntent(context, TasksService.class, "app_actions.action.tasks.BOOT"));
			context.startService(IntentUtils.createActionIntent(context, NotificationService.class, "app_actions.action.notification.BOOT"));
			context.startService(IntentUtils.createActionIntent(context, RemoteFilesSyncService.class, "app_actions.action.remote_files_sync.UPDATE_CURRENCIES"));
		}
        else if (Intent.ACTION_LOCALE_CHANGED.equals(action))
        {
            handleLocaleChanged(context, intent);
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
        {
            // Only a restored connection is passed on, to the services that wait for one.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
            {
                PollingService.notifyConnectivityRestored(context);
                TasksService.sendConnectivityRestored(context);
            }
        }
	}

    private void handleLocaleChanged(Context context, Intent intent) {
        // Any exception from the refresh is logged as a warning and swallowed, so onReceive always
        // returns normally.
        try {
            refreshLocaleData(context, intent);
        } catch(Exception e) {
            DebugLog.logWarningThrowable(TAG, "Failed to handle locale changed event", e);
        }
    }

    private void refreshLocaleData(Context context, Intent intent) {
        // The date order, currency data, country list and state directory are each refreshed or
        // invalidated so that they are rebuilt for the new locale.
        DateUtils2.invalidateDateOrder(context);
        CurrencyConverter.refreshIfLoaded(context);
        CountryProvider.reload();
        StateDirectory.invalidate();
    }

    private void handleTimeChanged(Context context, Intent intent) {
		// The hook is empty, so a time change currently adds nothing beyond the recording and
		// service start above.
		onTimeChangedHook(context, intent);
	}

	private void onTimeChangedHook(Context context, Intent intent) {
		// Nothing to do
	}

}
