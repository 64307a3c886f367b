/*
 * Clears user state after logout, as a critical, blocking task of type 4. run first resets the
 * itinerary store, refreshes widgets and cancels all notifications without any guard, so an
 * exception there ends the run. Each later clearing step sits in its own try, so a failure only
 * logs a warning and the next steps still run.
 */
package com.welderel;

import android.app.NotificationManager;

import com.galletix.reporting.ReportingManager;
import com.welderel.ui.cards.cardsdb.DismissedCardsDb;
import com.welderel.ui.cards.cardsdb.FlightDepartureTimeDb;
import com.welderel.ui.cards.cardsdb.NextTripDb;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;

public final class LogoutCleanupTask extends AbstractServiceTask {
	public LogoutCleanupTask() {
		super(4);
	} 
	
	@Override
	public boolean isCritical() {
		// In TaskQueue.enqueue, a full queue evicts non-critical entries first, and critical
		// entries are inserted ahead of the first non-critical one.
		return true;
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	/**
	 * run keeps no state between steps, so there is nothing to abort.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public void run(PollingService service) {
		// 1st step - resetting the actual stored data.
		ItineraryStore.getInstance().reset();
		ItineraryStore.getInstance().notifyWidgets();
		
		NotificationManager manager = IntentUtils.getNotificationManager(service);
		manager.cancelAll();

		try {
			LoginUtils.clearAppCaches(service);
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear all cache dirs on logout");
		} // clearAppCaches()

		try {
			LoginUtils.clearAllUserData(service);
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear cookies on logout");
		} // clearAllUserData()
		
		try {
			Cache.getInstance(service).clear();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear cache on logout");
		} // clear()

		try {
			ReportingManager.getInstance(service).onLogout(true);
		} catch (Exception e) {
		    DebugLog.logWarning(PollingService.TAG, "Failed to clear div on logout");
		} // onLogout()
		
		try {
			service.runSyncLocked();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear sync. dependent tasks data");
		} // runSyncLocked()
		
		try {
			PastTripsManager.getInstance().clearCache();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear past trips db");
		} // clearCache()
		
		TaskQueue blockingQueue = service.getPendingSyncTasks();
		// Empties the queue that speech tasks are placed in and cancels its worker's current task;
		// clearAll catches its own exceptions.
		blockingQueue.clearAll();
		
		try {
			// The cast sits inside the try, so a ClassCastException is logged like any other
			// failure.
			LocalApplication application = (LocalApplication)service.getApplication();
			application.selectPreferredItem();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to set ENV");
		} // selectPreferredItem()
		
		try {
			DismissedCardsDb.getInstance(service).clear();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear DismissedCardsDb");
		}// clear()
		
		try {
			FlightDepartureTimeDb.getInstance(service).clear();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear FlightDepartureTimeFileManager");
		}// clear()
		
		try {
			NextTripDb.getInstance(service).clear();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to clear NextTripDb");
		}// clear()
	}

}
