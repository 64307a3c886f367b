/*
 * Positive button of the share card's dismiss dialog: hides the share card in settings, removes
 * the card from its view and parent, then closes the dialog.
 */
package com.welderel.ui.cards.card;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener
{

    final ShareTripCard owner;

    ConfirmRemoveListener(ShareTripCard owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        owner.settings.hideSocialShareCard();
        owner.doRemoveCardFromParentView();
        dialog.dismiss();
    }
}
