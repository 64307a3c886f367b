package com.welderel;

/**
 * Rebuilds the home cards after a sync brought new data.
 */
class SyncUpdatedAction implements Runnable {

	final StartActivityCards home;

	SyncUpdatedAction(StartActivityCards home) {
		this.home = home;
	}

	@Override
	public void run() {
		home.doUpdateCards();
	}
}
