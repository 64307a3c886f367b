/*
 * Stores the row the user taps in the purpose dialog into the owner's selectedIndex; nothing is
 * sent until Apply is pressed.
 */
package com.welderel.ui.fragments.itemview;

import android.content.DialogInterface;

class PurposeSelectListener implements DialogInterface.OnClickListener {

    final PurposeClickListener owner;

    PurposeSelectListener(PurposeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.selectedIndex = which;
    }
}
