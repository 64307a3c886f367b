/*
 * Closes whichever dialog it is attached to, whatever button index was pressed.
 */
package com.welderel;

import android.content.DialogInterface;

final class DismissAlertListener implements DialogInterface.OnClickListener {
    DismissAlertListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
