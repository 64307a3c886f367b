/*
 * Carries a download result from DataManager.onLoaded to the handler thread. There deliverTo
 * registers the listener and reports the data with its load status.
 */
package com.welderel.utils.cache;

class PostLoadedTask implements Runnable {
	final DataManager owner;
	final ResultListener listener;
	final Object key;
	final Object value;
	final int source;

	PostLoadedTask(DataManager owner, ResultListener listener,
			Object targetKey, Object potentiallyLargeData, int loadStatus) {
		this.owner = owner;
		this.listener = listener;
		this.key = targetKey;
		this.value = potentiallyLargeData;
		this.source = loadStatus;
	}

	@Override
	public void run() {
		owner.deliverTo(listener, key, value, source);
	}
}
