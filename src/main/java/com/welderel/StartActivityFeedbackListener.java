/*
 * Click handler for the start screen's feedback banner. It builds the feedback link from the
 * fragment and opens it in the in-app web view, titled with the send-feedback string, from the
 * fragment's hosting activity.
 */
package com.welderel;

import android.view.View;

import com.welderel.ui.activities.singlepane.WebviewRootActivity;

class StartActivityFeedbackListener implements View.OnClickListener {

	final StartActivityAddMobTask task;
	final StartActivityBase activity;
	
	StartActivityFeedbackListener(StartActivityAddMobTask task, StartActivityBase activity) {
		this.task = task;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String title = AppContext.getString(R.string.service_send_feedback);
		String link = activity.constructFeedBackLink();
		WebviewRootActivity.startWebview(activity.getActivity(), link, title, 0, true);		
	}
	
}
