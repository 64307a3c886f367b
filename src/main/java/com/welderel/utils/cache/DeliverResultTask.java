/*
 * Delivers a hit that DataManager.offer found on another thread. It calls the listener directly
 * with flag true and code 2 and does not re-register it the way deliverTo does.
 */
package com.welderel.utils.cache;

class DeliverResultTask implements Runnable {
	final DataManager owner;
	final ResultListener listener;
	final Object key;
	final Object value;

	DeliverResultTask(DataManager owner, ResultListener listener,
			Object targetKey, Object cached) {
		this.owner = owner;
		this.listener = listener;
		this.key = targetKey;
		this.value = cached;
	}

	@Override
	public void run() {
		listener.onResult(key, value, true, 2);
	}
}
