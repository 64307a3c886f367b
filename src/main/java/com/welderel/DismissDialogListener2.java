package com.welderel;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dlg, int item) {
        // Any button closes the dialog; the item index is ignored.
        dlg.dismiss();
    }
}
