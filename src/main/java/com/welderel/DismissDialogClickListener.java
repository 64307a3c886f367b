/*
 * Dialog button handler that dismisses the dialog, whatever button index it receives.
 */
package com.welderel;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	DismissDialogClickListener(final LinkedInActivity activity) {
	  this.activity = activity;
  }

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final LinkedInActivity activity;
}
