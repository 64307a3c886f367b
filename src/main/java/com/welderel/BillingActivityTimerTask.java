/*
 * On each timer tick, bumps the billing activity's page counter on the timer thread and posts an
 * AutoAdvanceRunnable to the activity's handler.
 */
package com.welderel;

import java.util.TimerTask;

class BillingActivityTimerTask extends TimerTask {

	final BillingActivity activity;
	
	BillingActivityTimerTask(BillingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.currentPage++;
		activity.getHandler().post(new AutoAdvanceRunnable(this));
	}

}
