/*
 * Stores the index of the tapped row in the purpose dialog as the shared selected choice, which
 * Apply reads later.
 */
package com.welderel;

import android.content.DialogInterface;

class OffChannelChoiceListener implements DialogInterface.OnClickListener {

	final OffChannelPurposeClickListener listener;

	OffChannelChoiceListener(OffChannelPurposeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.selectedChoice = which;
	}

}
