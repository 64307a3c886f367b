/*
 * When a snapshot arrives, queues an update of one local item through the notifier and then stores
 * the snapshot in the owner. A task is created only when the notifier, the push input and the
 * local item are all non-null. stop() later refreshes widgets if asked and runs that task. cancel
 * does nothing.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.push.NotificationScreen;
import com.welderel.sync.ItineraryNotifier;
import com.welderel.sync.LocalItem;
import com.welderel.sync.PendingSync;
import com.welderel.sync.Task;
import com.welderel.utils.DebugLog;

import java.util.List;

final class LocalItemSyncTask implements ItineraryListener
{

	final ItineraryStore owner;

	private final ItineraryNotifier notifier;

	private final NotificationScreen<?> pushInput;

	private final LocalItem localItem;

	private final PendingSync syncOptions;

	private final boolean shouldRefresh;

	private Task<Void> pendingTask;

	public LocalItemSyncTask(final ItineraryStore owner, final ItineraryNotifier notifier, final NotificationScreen pushInput, LocalItem localItem, PendingSync syncOptions, final boolean shouldRefresh)
	{
		super();
		this.owner = owner;
		this.notifier = notifier;
		this.pushInput = pushInput;
		this.localItem = localItem;
		this.syncOptions = syncOptions;
		this.shouldRefresh = shouldRefresh;
	}

	@Override
	public void cancel()
	{
	}

	@Override
	public void onResult(final ItinerarySnapshot result)
	{
		final List<Itinerary> data = result == null ? null : result.items;
		if (notifier != null && pushInput != null && localItem != null)
		{
			try
			{
				pendingTask = notifier.queueItemUpdate(pushInput, localItem, data, syncOptions);
			}
			catch (final Exception e)
			{
				// A failure while queueing is logged and leaves no task, so the snapshot is still
				// stored below and stop has nothing to run.
				pendingTask = null;
				DebugLog.logErrorThrowable(ItineraryStore.TAG, "error adding local item", e);
			}
		}
		else
		{
			pendingTask = null;
		}

		this.owner.setData(result);
	}

	public void stop()
	{
		// Widgets are refreshed before the pending task runs, and only when the refresh flag was
		// set at construction.
		if (shouldRefresh)
		{
			this.owner.notifyWidgets();
		}

		// Copied to a local so the null check and the run use the same reference.
		final Task<Void> pendingTask = this.pendingTask;
		if (pendingTask != null)
		{
			pendingTask.run();
		}
	}

}
