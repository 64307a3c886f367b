/*
 * Cancel button handler for the trip purpose dialog. It only dismisses the dialog, so the selected
 * choice is never sent.
 */
package com.welderel;

import android.content.DialogInterface;

class OffChannelCancelListener implements DialogInterface.OnClickListener {

	final OffChannelPurposeClickListener listener;

	OffChannelCancelListener(OffChannelPurposeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
