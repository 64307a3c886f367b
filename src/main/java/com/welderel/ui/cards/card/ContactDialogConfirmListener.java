/*
 * Confirm-button handler that opens the system's new-contact screen and reports the click through
 * the card. The app name and the forwarding email address are read from resources through the
 * card's home activity.
 */
package com.welderel.ui.cards.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.welderel.R;

class ContactDialogConfirmListener implements DialogInterface.OnClickListener {
    final NoUpcomingTripsCard card;
    /**
     * Must be an Activity, because onClick casts it to start the contacts screen for a result with
     * request code 11000.
     */
    final Context context;

    ContactDialogConfirmListener(NoUpcomingTripsCard card, Context context) {
        this.card = card;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //start the contacts app from here
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // ACTION_INSERT with the contacts directory MIME type asks the contacts app to create a
        // contact, and the NAME and EMAIL extras prefill its fields.
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, card.homeActivityRef.get().getString(R.string.app_name));
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, card.homeActivityRef.get().getString(R.string.forward_email_address));
        ((Activity) context).startActivityForResult(intent, 11000);
        card.doReport(getClass().getSimpleName() + "- CLICK WELDEREL TO CONTACT DIALOG - CONFIRM");
    }
}
