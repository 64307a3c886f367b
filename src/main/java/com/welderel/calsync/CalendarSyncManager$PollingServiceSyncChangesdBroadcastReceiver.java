/*
 * Forwards polling status broadcasts to the calendar sync manager. A start message recomputes the
 * sync window, and a successful finish starts a calendar sync if it is enabled, so the window is
 * set before the sync reads it.
 */
package com.welderel.calsync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.PollingMessage;
import com.welderel.PollingService;

public class CalendarSyncManager$PollingServiceSyncChangesdBroadcastReceiver extends BroadcastReceiver
{
	final CalendarSyncManager manager;
	
	protected CalendarSyncManager$PollingServiceSyncChangesdBroadcastReceiver(final CalendarSyncManager calendarSyncManager)
	{
		manager = calendarSyncManager;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final PollingMessage message = PollingService.getMessage(intent);
		// Intents that carry no polling message are ignored.
		if (message != null)
		{
			if (message.isStarted())
			{
				manager.updateSyncWindow();
			}
			else if (message.isFinished() && message.isSuccessful())
			{
				manager.startSyncIfEnabled();
			}
		}
	}
}
