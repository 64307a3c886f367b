/*
 * Runnable wrapper that calls the old start activity's initActionBar whenever it runs.
 */
package com.welderel;

class StartActivityOldActionBarTask implements Runnable {

	final StartActivityOld activity;
	
	StartActivityOldActionBarTask(StartActivityOld activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.initActionBar();	
	}

}
