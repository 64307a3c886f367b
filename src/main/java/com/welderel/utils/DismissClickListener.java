/*
 * Click listener that dismisses its dialog, whichever button was pressed.
 */
package com.welderel.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
