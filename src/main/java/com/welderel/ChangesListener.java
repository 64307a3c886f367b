/*
 * On each snapshot, passes the snapshot's itineraries, the notifier, the refresh flag and the wait
 * handles to the store's handleChanges, records whether the resulting map has flagged entries,
 * then stores the snapshot. The returned task is kept so that a later stop() can run it. cancel
 * only refreshes widgets.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.sync.ChangesMap;
import com.welderel.sync.ItineraryNotifier;
import com.welderel.sync.PendingSync;
import com.welderel.sync.Task;

import java.util.List;

final class ChangesListener implements ItineraryListener
{
	final ItineraryStore owner;

	private final ItineraryNotifier syncer;

	private final boolean forceRefresh;

	private final List<PendingSync> handles;

	private boolean changed;

	private Task<ChangesMap> pendingTask;

	public ChangesListener(final ItineraryStore owner, final ItineraryNotifier syncer, final boolean forceRefresh, final List waitFor)
	{
		super();
		this.owner = owner;
		this.syncer = syncer;
		this.forceRefresh = forceRefresh;
		this.handles = waitFor;
		this.changed = false;
	}

	@Override
	public void cancel()
	{
		this.owner.notifyWidgets();
	}

	public void stop()
	{
		final Task<ChangesMap> pendingTask = this.pendingTask;
		if (pendingTask != null)
		{
			pendingTask.run();
		}
	}

	@Override
	public void onResult(final ItinerarySnapshot result)
	{
		// A null snapshot hands null data to the store rather than an empty list.
		final List<Itinerary> data = result == null ? null : result.items;
		final Task<ChangesMap> task = this.owner.handleChanges(this.syncer, data, this.forceRefresh, this.handles);

		final ChangesMap changedItems = task != null ? task.getResult() : null;

		this.pendingTask = task;
		// Recomputed on every result, so hasChanges reflects only the latest snapshot, and it is
		// false when no task or no map came back.
		this.changed = changedItems != null && changedItems.hasFlagged();
		this.owner.setData(result);
	}

	public boolean hasChanges()
	{
		return this.changed;
	}
}
