/*
 * Moves the identified travel events of the toAccount calendar into the fromAccount calendar over
 * the manager's date range. Events already in fromAccount are indexed by identifier first. Each
 * toAccount event is then deleted, and it is inserted into fromAccount, used to update the indexed
 * copy when the two differ, or dropped when an equal copy exists.
 */
package com.welderel.calendar;

import com.galletix.schemas.itinerary.ItineraryItem;
import com.welderel.utils.StringUtils;

import java.util.HashMap;

class AccountMoveTask implements Runnable {
	final String fromAccount;
	final String toAccount;
	final CalendarSyncManager manager;

	AccountMoveTask(CalendarSyncManager manager, String fromAccount, String toAccount) {
		this.manager = manager;
		this.fromAccount = fromAccount;
		this.toAccount = toAccount;
	}

	@Override
	public void run() {
		// Locks only this task instance; refreshRange recomputes the manager's shared range fields
		// before they are read below.
		synchronized (this) {
			manager.refreshRange();

			HashMap<String, ItineraryItem> existing = new HashMap<String, ItineraryItem>();
			if (manager.rangeStart < manager.rangeEnd) {
				for (ItineraryItem event : manager.store.queryEvents(fromAccount, manager.rangeStart, manager.rangeEnd)) {
					String key = event.getIdentifier();
					// The first event seen for an identifier is kept, and later duplicates in
					// fromAccount are deleted from the store.
					if (!existing.containsKey(key)) {
						existing.put(key, event);
					} else {
						manager.store.deleteEvent(event);
					}
				}
			}

			for (ItineraryItem event : manager.store.queryEvents(toAccount, manager.rangeStart, manager.rangeEnd)) {
				// remove the event from toAccount
				manager.store.deleteEvent(event);

				// create the event in fromAccount (if it didn't already exist).
				String key = event.getIdentifier();
				if (StringUtils.isNotBlank(key)) {
					ItineraryItem corresponding = existing.get(key);
					if (corresponding == null) {
						manager.store.insertEvent(fromAccount, event);
					} else if (!event.equals(corresponding)) {
						manager.store.updateEvent(corresponding, event);
					}
				}
			}
		} // end synchronized
	}
}
