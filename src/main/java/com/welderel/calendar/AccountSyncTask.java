/*
 * Background job that refreshes the manager's date range and then syncs one calendar's travel
 * events against the current trips.
 */
package com.welderel.calendar;

class AccountSyncTask implements Runnable {
	final String accountName;
	final CalendarSyncManager manager;

	AccountSyncTask(CalendarSyncManager manager, String accountName) {
		this.manager = manager;
		this.accountName = accountName;
	}

	@Override
	public void run() {
		synchronized (this) {
			manager.refreshRange();
			manager.syncCalendar(accountName);
		} // end synchronized
	}
}
