/*
 * Dialog button handler that sends the typed text as a status update, after showing a progress
 * message titled with the update-status string.
 */
package com.welderel;

import android.content.DialogInterface;
import android.widget.EditText;

class UpdateStatusClickListener implements DialogInterface.OnClickListener {
	UpdateStatusClickListener(final LinkedInActivity activity, final EditText text) {
		this.activity = activity;
		this.text = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The text is read at click time, so anything typed after construction is included; an
		// empty field sends an empty string.
		String status = text.getText().toString();
		activity.showProgress(activity.getString(R.string.linkdin_btn_update_status), activity.getString(R.string.plz_wait_msg), false);
		activity.sendStatusUpdate(status);
	}

	final LinkedInActivity activity;
	final EditText text;
}
