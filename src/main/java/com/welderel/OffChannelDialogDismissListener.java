/*
 * Neutral OK handler for the off-channel description dialog; it dismisses the dialog and does
 * nothing else.
 */
package com.welderel;

import android.content.DialogInterface;

class OffChannelDialogDismissListener implements DialogInterface.OnClickListener {

	final OffChannelDescriptionClickListener listener;

	OffChannelDialogDismissListener(OffChannelDescriptionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
