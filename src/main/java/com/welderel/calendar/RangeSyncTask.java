package com.welderel.calendar;

// asynchronous task for refreshing the calendar range and syncing events
class RangeSyncTask implements Runnable {

	final String accountName;
	final CalendarSyncManager manager;

	RangeSyncTask(CalendarSyncManager manager, String accountName) {
		this.manager = manager;
		this.accountName = accountName;
	}

	// main function to sync the trip events into the calendar as travel events
	@Override
	public void run() {
		synchronized (this) {
			// Extends the range left by earlier runs instead of rebuilding it; refreshRange would
			// start from empty.
			manager.computeRange();
			manager.syncCalendar(accountName);
		} // end synchronized
	} // end run
}
