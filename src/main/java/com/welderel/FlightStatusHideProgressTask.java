/*
 * Runnable that, when run, asks the flight status result fragment to hide its progress dialog.
 */
package com.welderel;

class FlightStatusHideProgressTask implements Runnable {

	final FlightStatusResultActivity activity;

	FlightStatusHideProgressTask(FlightStatusResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// try to hide the progress dialog
		activity.hideProgressDialog();
	}

}
