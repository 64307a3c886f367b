/*
 * Posted by DataManager to flush queued loads. Because pendingPost is cleared before flushing,
 * input arriving during a flush can post another run.
 */
package com.welderel.utils.cache;

class ResetPendingTask implements Runnable {
	final DataManager owner;

	ResetPendingTask(DataManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// clear the pending flag before flushing
		synchronized (owner.listeners) {
			owner.pendingPost = false;
		}
		owner.flushPending();
	}
}
