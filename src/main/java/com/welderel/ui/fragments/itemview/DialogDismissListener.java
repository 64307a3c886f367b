/*
 * Dialog button listener that dismisses its dialog whichever button was pressed;
 * OffChannelDescriptionListener uses it for its OK button.
 */
package com.welderel.ui.fragments.itemview;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final OffChannelDescriptionListener parentListener;

    DialogDismissListener(OffChannelDescriptionListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
