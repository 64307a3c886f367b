package com.welderel;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed.
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
