/*
 * Click handler for a text view. It first shows a confirmation snackbar in the home activity's
 * coordinator layout, then copies the clicked view's text to the system clipboard as plain text.
 */
package com.welderel.ui.cards.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;

class CopyToClipboardListener implements View.OnClickListener {
    final NoUpcomingTripsCard card;

    CopyToClipboardListener(NoUpcomingTripsCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        //Add a snackbar to confirm that the text has been copied
        HomeTabsRootActivity activity = card.homeActivityRef.get();
        activity.createSnackbar(activity.getString(R.string.copied_to_clipboard_snackbar_text), R.id.home_tabs_coordinator_layout, -1).show();
        ClipboardManager clipboardManager = (ClipboardManager) card.homeActivityRef.get().getSystemService(Context.CLIPBOARD_SERVICE);

        // The clicked view must be a TextView, or the cast throws; the new clip, labelled "Copied
        // Text", replaces the clipboard's current primary clip.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", ((TextView) v).getText()));
    }
}
