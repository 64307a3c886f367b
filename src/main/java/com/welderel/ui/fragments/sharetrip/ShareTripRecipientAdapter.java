/*
 * Contact suggestion adapter for the recipient chip field; it keeps a reference to the owning
 * fragment and otherwise inherits the base chips adapter's behavior.
 */
package com.welderel.ui.fragments.sharetrip;

import android.content.Context;

import com.android.ex.chips.BaseRecipientAdapter;

class ShareTripRecipientAdapter extends BaseRecipientAdapter {
    final ShareTripFragment fragment;

    ShareTripRecipientAdapter(ShareTripFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }
}
