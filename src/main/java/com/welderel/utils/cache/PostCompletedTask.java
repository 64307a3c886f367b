/*
 * Carries a disk-store result from DataManager.onEntryReady to the handler thread. There deliverTo
 * registers the listener and reports the decoded data with its load status.
 */
package com.welderel.utils.cache;

class PostCompletedTask implements Runnable {
	final DataManager owner;
	final ResultListener listener;
	final Object key;
	final Object value;
	final int source;

	PostCompletedTask(DataManager owner, ResultListener listener,
			Object targetKey, Object convertedData, int loadStatus) {
		this.owner = owner;
		this.listener = listener;
		this.key = targetKey;
		this.value = convertedData;
		this.source = loadStatus;
	}

	@Override
	public void run() {
		owner.deliverTo(listener, key, value, source);
	}
}
