/*
 * Neutral-button listener for the off-channel info dialog: it dismisses the dialog it belongs to
 * and keeps the listener that created it.
 */
package com.welderel.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    final OffChannelInfoClickListener listener;

    DismissClickListener(OffChannelInfoClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
	}
}
