/*
 * Download listener that ends the in-flight PastTripsManager download and starts the next.
 * Non-null bytes are cached under currentId for 43200000 ms (12 hours) when it is -1, else for 365
 * days, and a full-list result prunes stale trips. An error caches nothing and broadcasts a null
 * id.
 */
package com.welderel;

import com.welderel.utils.NoOpDownloadListener;

class PastTripsSyncCallback extends NoOpDownloadListener {
	final PastTripsManager owner;
	PastTripsSyncCallback(PastTripsManager owner) {
		super();
		this.owner = owner;
	}
	public String getTag() {
		return "";
	}
	@Override
	public void onError(int statusCode) {
		owner.pendingIds.remove(owner.currentId);
		owner.broadcastSyncComplete(null);
		owner.currentId = null;
		owner.startNextSync();			
	}
	@Override
	public void onResult(byte[] data) {
		if (data != null) {
			long timeout = "-1".equals(owner.currentId) ? 43200000L : 365L * 24 * 60 * 60 * 1000;
			owner.tripCache.put(owner.currentId, data, timeout);
			if ("-1".equals(owner.currentId))
				owner.removeStaleTrips();
		}
		owner.pendingIds.remove(owner.currentId);
		owner.broadcastSyncComplete(owner.currentId);
		// currentId must be cleared before startNextSync, otherwise the next queued id would never
		// start.
		owner.currentId = null;
		owner.startNextSync();			
	}
}
